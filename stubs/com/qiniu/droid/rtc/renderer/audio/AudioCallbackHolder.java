/*
 * Stand-in for the Qiniu RTC SDK's audio callback holder (renderer.audio.AudioCallbackHolder; the tree also names it
 * renderer.core.AudioCallbackHolder): a remote audio track's decoded samples go on to the app's callback.
 */
package com.qiniu.droid.rtc.renderer.audio;

import com.qiniu.droid.rtc.QNRemoteAudioCallback;

import java.nio.ByteBuffer;

import org.webrtc.AudioTrackSink;

public class AudioCallbackHolder implements AudioTrackSink {
    private volatile String userId;
    private volatile QNRemoteAudioCallback callback;

    public AudioCallbackHolder() {
    }

    public AudioCallbackHolder(String userId, QNRemoteAudioCallback callback) {
        this.userId = userId;
        this.callback = callback;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCallback(QNRemoteAudioCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int numberOfChannels,
                       int numberOfFrames, long absoluteCaptureTimestampMs) {
        QNRemoteAudioCallback target = callback;
        if (target != null) {
            target.onRemoteAudioAvailable(userId, audioData, audioData.remaining(), bitsPerSample, sampleRate,
                    numberOfChannels);
        }
    }
}
