/* Stand-in for the Qiniu RTC SDK's QNRemoteVideoCallback (not served): a remote view's frames. */
package com.qiniu.droid.rtc;

public interface QNRemoteVideoCallback {
    void onRenderingFrame(int textureId, int width, int height, float[] transformMatrix);
}
