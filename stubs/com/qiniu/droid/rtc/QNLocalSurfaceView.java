/* Stand-in for the Qiniu RTC SDK's QNLocalSurfaceView (not served): the local preview view, with its beauty setting and frame callbacks. */
package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;

public class QNLocalSurfaceView extends QNSurfaceView {

    public QNLocalSurfaceView(Context context) {
        super(context);
        beautyEnabled = true;
    }

    public QNLocalSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        beautyEnabled = true;
    }

    public void setLocalVideoCallback(QNLocalVideoCallback callback, boolean keep) {
        localVideoCallback = callback;
    }

    public QNLocalVideoCallback getLocalVideoCallback() {
        return localVideoCallback;
    }

    public void restore() {
        beautyEnabled = true;
        remoteVideoCallback = null;
    }
}
