/*
 * Stand-in for the Qiniu RTC SDK's renderer.video.VideoSinkHolder (not in the tree): a track's frames go on to the
 * sink or view it holds, which can be changed while the track runs.
 */
package com.qiniu.droid.rtc.renderer.video;

import com.qiniu.droid.rtc.QNSurfaceView;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class VideoSinkHolder implements VideoSink {
    private volatile VideoSink sink;
    private volatile boolean enabled = true;
    private volatile FirstFrameCallback firstFrameCallback;

    public void setSink(VideoSink sink) {
        this.sink = sink;
    }

    public VideoSink getSink() {
        return sink;
    }

    public void setView(QNSurfaceView view) {
        this.sink = view;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFirstFrameCallback(FirstFrameCallback callback) {
        firstFrameCallback = callback;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        FirstFrameCallback callback = firstFrameCallback;
        if (callback != null) {
            firstFrameCallback = null;
            callback.onFirstFrame();
        }
        VideoSink target = sink;
        if (enabled && target != null) {
            target.onFrame(frame);
        }
    }
}
