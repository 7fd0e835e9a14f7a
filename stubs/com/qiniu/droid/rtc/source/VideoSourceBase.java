/* Part of the Qiniu RTC SDK's video sources (not in the tree): a WebRTC video source that frames are fed into. */
package com.qiniu.droid.rtc.source;

import android.content.Context;

import com.qiniu.droid.rtc.QNTrackKind;

import org.webrtc.EglBase;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;

public abstract class VideoSourceBase extends MediaSource implements HwCodecSource {
    protected final EglBase.Context eglContext;
    protected VideoSource videoSource;
    protected boolean hwCodecEnabled = true;

    protected VideoSourceBase(Context context, PeerConnectionFactory factory, EglBase.Context eglContext) {
        super(context, factory);
        this.eglContext = eglContext;
    }

    @Override
    public QNTrackKind getKind() {
        return QNTrackKind.VIDEO;
    }

    @Override
    public void setHWCodecEnabled(boolean enabled) {
        hwCodecEnabled = enabled;
    }

    protected boolean isScreencast() {
        return false;
    }

    @Override
    protected MediaStreamTrack createMediaTrack(String trackId) {
        if (videoSource == null) {
            videoSource = factory.createVideoSource(isScreencast());
        }
        return videoSource == null ? null : factory.createVideoTrack(trackId, videoSource);
    }

    /** Hands a frame to the video source's observer, once a source exists. */
    protected void deliverFrame(VideoFrame frame) {
        if (videoSource != null) {
            videoSource.getCapturerObserver().onFrameCaptured(frame);
        }
    }

    @Override
    protected void dispose() {
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
    }
}
