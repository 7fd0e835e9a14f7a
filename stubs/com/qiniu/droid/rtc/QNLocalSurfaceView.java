/* Stand-in for the Qiniu RTC SDK's QNLocalSurfaceView (not served): the local preview view, with its beauty setting and frame callbacks. */
package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;

public class QNLocalSurfaceView extends QNSurfaceView {
    private QNBeautySetting beautySetting;
    private boolean beautyEnabled = true;
    private QNLocalVideoCallback localVideoCallback;
    private QNRemoteVideoCallback remoteVideoCallback;

    public QNLocalSurfaceView(Context context) {
        super(context);
    }

    public QNLocalSurfaceView(Context context, AttributeSet attrs) {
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

    public void setLocalVideoCallback(QNLocalVideoCallback callback, boolean keep) {
        localVideoCallback = callback;
    }

    public QNLocalVideoCallback getLocalVideoCallback() {
        return localVideoCallback;
    }

    public void setRemoteVideoCallback(QNRemoteVideoCallback callback) {
        remoteVideoCallback = callback;
    }

    public void restore() {
        beautyEnabled = true;
        remoteVideoCallback = null;
    }
}
