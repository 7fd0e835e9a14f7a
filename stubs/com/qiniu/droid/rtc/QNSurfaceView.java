/*
 * Stand-in for the Qiniu RTC SDK's QNSurfaceView (not served): a view that renders a track. It is the served
 * WebRTC SurfaceViewRenderer (init, scaling, mirror, release, frames as a VideoSink), with the beauty setting and
 * frame callbacks that its local and remote views keep.
 */
package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

public class QNSurfaceView extends SurfaceViewRenderer {
    protected QNBeautySetting beautySetting;
    protected boolean beautyEnabled;
    protected QNLocalVideoCallback localVideoCallback;
    protected QNRemoteVideoCallback remoteVideoCallback;

    public QNSurfaceView(Context context) {
        super(context);
    }

    public QNSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBeauty(QNBeautySetting setting) {
        beautySetting = setting;
    }

    public QNBeautySetting getBeautySetting() {
        return beautySetting;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
    }

    public void setLocalVideoCallback(QNLocalVideoCallback callback) {
        localVideoCallback = callback;
    }

    public void setRemoteVideoCallback(QNRemoteVideoCallback callback) {
        remoteVideoCallback = callback;
    }
}
