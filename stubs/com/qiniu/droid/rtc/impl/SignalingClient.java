/*
 * Stand-in for the Qiniu RTC SDK's media engine of the stream-based core (impl.SignalingClient in the tree's
 * impl.RtcCore; not in the tree): the local stream of the microphone (or the app's pushed PCM) and the camera
 * (source.AudioSource, source.CameraSource), and the constraints its peer connections are made with.
 */
package com.qiniu.droid.rtc.impl;

import android.content.Context;

import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.media.callback.PeerCoreCallback;
import com.qiniu.droid.rtc.renderer.video.VideoSinkHolder;
import com.qiniu.droid.rtc.source.AudioSource;
import com.qiniu.droid.rtc.source.CameraSource;
import com.qiniu.droid.rtc.source.MediaSource;

import java.util.List;

import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoTrack;
import org.webrtc.voiceengine.WebRtcAudioRecord;

public class SignalingClient {
    private final QNRTCSetting setting;
    private final PeerConnectionFactory factory;
    private final AudioSource audioSource;
    private final CameraSource camera;
    private PeerCoreCallback callback;
    private VideoSinkHolder renderer;
    private MediaStream localStream;
    private AudioTrack audioTrack;
    private VideoTrack videoTrack;
    private boolean running;
    private boolean muted;

    public SignalingClient(Context context, QNRTCSetting setting, PeerConnectionFactory factory) {
        this.setting = setting;
        this.factory = factory;
        audioSource = new AudioSource(context, factory);
        camera = new CameraSource(context, factory, error -> org.webrtc.Logging.e("RTCMediaEngine", error.toString()),
                null, setting.getCameraID());
    }

    public void setCallback(PeerCoreCallback callback) {
        this.callback = callback;
    }

    public void attachRenderer(EglBase.Context eglContext, VideoSinkHolder renderer) {
        this.renderer = renderer;
    }

    public void startCapture() {
        camera.startCapture(setting.getVideoPreviewFormat());
        running = true;
        if (callback != null) {
            callback.onCaptureStart();
        }
    }

    public void stopCapture() {
        camera.stopCapture();
        running = false;
        if (callback != null) {
            callback.onCameraClosed();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isEnabled() {
        return videoTrack != null && videoTrack.enabled();
    }

    /** The local stream of a microphone track and a camera (or pushed-frame) track, as asked. */
    public void createLocalStream(boolean audio, boolean video) {
        localStream = factory.createLocalMediaStream("local-stream");
        if (localStream == null) {
            return;
        }
        if (audio) {
            MediaStreamTrack track = audioSource.createTrack("audio-track");
            if (track instanceof AudioTrack) {
                audioTrack = (AudioTrack) track;
                audioTrack.setEnabled(!muted);
                localStream.addTrack(audioTrack);
            }
        }
        if (video) {
            MediaStreamTrack track = camera.createTrack("video-track");
            if (track instanceof VideoTrack) {
                videoTrack = (VideoTrack) track;
                if (renderer != null) {
                    videoTrack.addSink(renderer);
                }
                localStream.addTrack(videoTrack);
            }
        }
    }

    public MediaStream getLocalStream() {
        return localStream;
    }

    public MediaConstraints getPeerConnectionConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        return constraints;
    }

    public MediaConstraints getOfferConstraints(boolean receiveAudio, boolean receiveVideo) {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", String.valueOf(receiveAudio)));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(receiveVideo)));
        return constraints;
    }

    public int getFrameRate() {
        return setting.getVideoEncodeFormat().frameRate;
    }

    public int getMinExposure() {
        return camera.getMinExposureCompensation();
    }

    public int getMaxBitrate() {
        return setting.getMaxBitrate();
    }

    public int getMaxZoom() {
        return camera.getMaxZoom();
    }

    public List<Float> getSupportedFormats() {
        return camera.getZooms();
    }

    public void setCameraEnabled(boolean enabled) {
        if (videoTrack != null) {
            videoTrack.setEnabled(enabled);
        }
    }

    public void setAudioEnabled(boolean enabled) {
        if (audioTrack != null) {
            audioTrack.setEnabled(enabled && !muted);
        }
    }

    public void setMute(boolean mute) {
        muted = mute;
        if (audioTrack != null) {
            audioTrack.setEnabled(!mute);
        }
    }

    /** The camera's torch. */
    public void setFlashEnabled(boolean enabled) {
        if (enabled) {
            camera.turnLightOn();
        } else {
            camera.turnLightOff();
        }
    }

    public void switchCamera(QNCameraSwitchResultCallback callback) {
        camera.switchCamera(callback);
    }

    public void setFocusArea(float x, float y, int width, int height) {
        camera.manualFocus(x, y, width, height);
    }

    /** This stand-in's camera has one capture mode, so a mode changes nothing. */
    public void setCaptureMode(int mode) {
    }

    public void setExposureCompensation(int value) {
        camera.setExposureCompensation(value);
    }

    public void setZoomRatio(float ratio) {
        camera.setZoom(ratio);
    }

    /** A block of the app's PCM in place of the microphone's. */
    public void pushFrame(byte[] data, int sampleRate, int numberOfChannels, int numberOfSamples, long timestamp) {
        WebRtcAudioRecord.inputAudioFrame(data);
    }

    public void release() {
        stopCapture();
        if (localStream != null) {
            localStream.dispose();
            localStream = null;
        }
        audioSource.release(MediaSource.OwnerRole.ENGINE);
        camera.release(MediaSource.OwnerRole.ENGINE);
    }
}
