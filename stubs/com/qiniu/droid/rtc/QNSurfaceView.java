/*
 * Stand-in for the Qiniu RTC SDK's QNSurfaceView (not served): a view that renders a track. It is the served
 * WebRTC SurfaceViewRenderer (init, scaling, mirror, release, frames as a VideoSink).
 */
package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

public class QNSurfaceView extends SurfaceViewRenderer {
    public QNSurfaceView(Context context) {
        super(context);
    }

    public QNSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
