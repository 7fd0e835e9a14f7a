/* Stand-in for the Qiniu RTC SDK's QNRemoteSurfaceView (not served): a remote user's view; it can show the local preview when the windows are switched. */
package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;

public class QNRemoteSurfaceView extends QNSurfaceView {

    public QNRemoteSurfaceView(Context context) {
        super(context);
    }

    public QNRemoteSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemoteVideoCallback(QNRemoteVideoCallback callback, boolean keep) {
        remoteVideoCallback = callback;
    }

    public QNRemoteVideoCallback getRemoteVideoCallback() {
        return remoteVideoCallback;
    }

    public void restore() {
        beautyEnabled = false;
        localVideoCallback = null;
    }
}
