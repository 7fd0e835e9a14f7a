/* Stand-in for the Qiniu RTC SDK's source.AudioSource (not in the tree): the microphone, through WebRTC's audio source. */
package com.qiniu.droid.rtc.source;

import android.content.Context;

import com.qiniu.droid.rtc.QNTrackKind;

import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;

public class AudioSource extends MediaSource {
    private org.webrtc.AudioSource audioSource;

    public AudioSource(Context context, PeerConnectionFactory factory) {
        super(context, factory);
    }

    @Override
    public QNTrackKind getKind() {
        return QNTrackKind.AUDIO;
    }

    @Override
    protected MediaStreamTrack createMediaTrack(String trackId) {
        if (audioSource == null) {
            audioSource = factory.createAudioSource(new MediaConstraints());
        }
        return audioSource == null ? null : factory.createAudioTrack(trackId, audioSource);
    }

    @Override
    protected void dispose() {
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
    }
}
