/* Stand-in for org.webrtc.EglBaseHelper of the Qiniu WebRTC fork (not served): the shared EGL context, from the served EglBase. */
package org.webrtc;

public class EglBaseHelper {
    public static EglBase create() {
        return EglBase.create();
    }
}
