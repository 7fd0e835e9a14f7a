/* Stand-in for the Qiniu RTC SDK's source.ScreenSource (not in the tree): the screen as a video source. */
package com.qiniu.droid.rtc.source;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

public class ScreenSource extends VideoSourceBase {
    public ScreenSource(Context context, PeerConnectionFactory factory, EglBase.Context eglContext) {
        super(context, factory, eglContext);
    }

    @Override
    protected boolean isScreencast() {
        return true;
    }
}
