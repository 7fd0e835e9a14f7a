/*
 * Stand-in for org.webrtc.voiceengine.WebRtcAudioRecord of the Qiniu WebRTC fork (not served). The fork adds the
 * external audio input (setExternalAudioInputEnabled, inputAudioFrame) and an audio source callback, which the
 * served upstream build (io.getstream:stream-webrtc-android) lacks, so the whole class stands here. The served
 * class's recording runs only when native WebRTC drives it, which can't load under Robolectric; its static
 * settings are kept.
 */
package org.webrtc.voiceengine;

import com.qiniu.droid.rtc.QNAudioSourceCallback;

import java.nio.ByteBuffer;

public class WebRtcAudioRecord {
    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNELS = 1;

    public enum AudioRecordStartErrorCode {
        AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH
    }

    public interface WebRtcAudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        private AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }
    }

    public interface WebRtcAudioRecordSamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    private static volatile WebRtcAudioRecordErrorCallback errorCallback;
    private static volatile WebRtcAudioRecordSamplesReadyCallback audioSamplesReadyCallback;
    private static volatile QNAudioSourceCallback audioSourceCallback;
    private static volatile boolean externalAudioInputEnabled;
    private static volatile boolean microphoneMute;
    private static int audioSource = android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION;

    /**
     * This is kept but never called here, since no recording runs; the upstream class reports
     * recording errors through it.
     */
    public static void setErrorCallback(WebRtcAudioRecordErrorCallback callback) {
        errorCallback = callback;
    }

    public static void setOnAudioSamplesReady(WebRtcAudioRecordSamplesReadyCallback callback) {
        audioSamplesReadyCallback = callback;
    }

    /**
     * This is only stored; the upstream class opens its AudioRecord with this source.
     */
    public static synchronized void setAudioSource(int source) {
        audioSource = source;
    }

    public static void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    /** Fork: the app's own PCM (16 bit, 48 kHz, mono) replaces the microphone. */
    public static void setExternalAudioInputEnabled(boolean enabled) {
        externalAudioInputEnabled = enabled;
    }

    /** Fork: sees each block of recorded samples before it is sent. */
    public static void setAudioSourceCallback(QNAudioSourceCallback callback) {
        audioSourceCallback = callback;
    }

    /** Fork: one block of the app's PCM, used while external input is enabled; it goes the way recorded samples go. */
    public static void inputAudioFrame(byte[] data) {
        if (!externalAudioInputEnabled || data == null) {
            return;
        }
        byte[] samples = microphoneMute ? new byte[data.length] : data;
        QNAudioSourceCallback sourceCallback = audioSourceCallback;
        if (sourceCallback != null) {
            sourceCallback.onAudioSourceAvailable(ByteBuffer.wrap(samples), samples.length, 16, SAMPLE_RATE, CHANNELS);
        }
        WebRtcAudioRecordSamplesReadyCallback samplesCallback = audioSamplesReadyCallback;
        if (samplesCallback != null) {
            samplesCallback.onWebRtcAudioRecordSamplesReady(new AudioSamples(
                    android.media.AudioFormat.ENCODING_PCM_16BIT, CHANNELS, SAMPLE_RATE, samples));
        }
    }
}
