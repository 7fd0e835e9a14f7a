/*
 * Stand-in for org.webrtc.PeerConnectionFactory (a PeerConnectionFactory-level object). The served class
 * (io.getstream:stream-webrtc-android) can't run here: every call goes to its native library, which can't load
 * under Robolectric. It also lacks the Qiniu WebRTC fork's InitializationOptions.Builder.setEnableVideoHwAcceleration
 * and setVideoHwAccelerationOptions. This stand-in keeps the settings the engine gives it and makes the Java peer
 * connections, sources and tracks of JavaPeerConnection.java in place of native ones.
 */
package org.webrtc;

import android.content.Context;

import java.util.List;

public class PeerConnectionFactory {
    public static final String TRIAL_ENABLED = "Enabled";
    public static final String VIDEO_FRAME_EMIT_TRIAL = "VideoFrameEmit";

    private static volatile InitializationOptions initializationOptions;

    public static class InitializationOptions {
        final Context applicationContext;
        final String fieldTrials;
        final boolean enableInternalTracer;
        final boolean enableVideoHwAcceleration;

        private InitializationOptions(Context applicationContext, String fieldTrials, boolean enableInternalTracer,
                                      boolean enableVideoHwAcceleration) {
            this.applicationContext = applicationContext;
            this.fieldTrials = fieldTrials;
            this.enableInternalTracer = enableInternalTracer;
            this.enableVideoHwAcceleration = enableVideoHwAcceleration;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private String fieldTrials = "";
            private boolean enableInternalTracer;
            private boolean enableVideoHwAcceleration = true;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enableInternalTracer) {
                this.enableInternalTracer = enableInternalTracer;
                return this;
            }

            /** Fork: hardware video codecs on or off. */
            public Builder setEnableVideoHwAcceleration(boolean enable) {
                this.enableVideoHwAcceleration = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, fieldTrials, enableInternalTracer,
                        enableVideoHwAcceleration);
            }
        }
    }

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private Options options;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (initializationOptions == null) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory(options);
        }
    }

    private final Options options;
    private EglBase.Context localEglContext;
    private EglBase.Context remoteEglContext;
    private boolean disposed;

    private PeerConnectionFactory(Options options) {
        this.options = options;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void initialize(InitializationOptions options) {
        initializationOptions = options;
        Logging.w("PeerConnectionFactory", "native WebRTC is not available here: Java peer connections and tracks stand in");
    }

    /**
     * Always false here; the real call starts native tracing and reports whether it started.
     */
    public static boolean startInternalTracingCapture(String tracingFilename) {
        return false;
    }

    public static void stopInternalTracingCapture() {
    }

    public static void shutdownInternalTracer() {
    }

    /** Fork: the EGL contexts the hardware encoder and decoder share. */
    public void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext) {
        this.localEglContext = localEglContext;
        this.remoteEglContext = remoteEglContext;
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, MediaConstraints constraints,
                                               PeerConnection.Observer observer) {
        return createPeerConnection(rtcConfig, observer);
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        // A disposed factory gives null here, unlike the real one, which throws
        // IllegalStateException.
        return disposed ? null : new JavaPeerConnection(observer);
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints,
                                               PeerConnection.Observer observer) {
        return createPeerConnection(new PeerConnection.RTCConfiguration(iceServers), observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new JavaMediaStream(label);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new JavaVideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new JavaVideoTrack(id, (JavaVideoSource) source);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new JavaAudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new JavaAudioTrack(id);
    }

    /**
     * Only createPeerConnection heeds this flag; the real factory frees its native object here,
     * and after that every create method throws.
     */
    public void dispose() {
        disposed = true;
    }
}
