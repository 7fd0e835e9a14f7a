/*
 * Stand-ins for what native WebRTC makes behind PeerConnectionFactory (PeerConnectionFactory-level objects), which
 * can't load under Robolectric: a peer connection, audio and video sources and tracks, all in Java, as subclasses of
 * the served classes. The peer connection writes its offers and answers as SDP from its senders and the remote
 * description, announces the remote tracks that a remote description names (a=msid), and counts as connected once
 * both descriptions are set. No media is sent or received: a video track hands the frames of its source to its
 * sinks on this device only.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

class JavaPeerConnection extends PeerConnection {
    private static final AtomicLong NEXT = new AtomicLong(1);

    private final Observer observer;
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<RtpReceiver> receivers = new ArrayList<>();
    private final long sessionId = NEXT.getAndIncrement();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private boolean closed;

    JavaPeerConnection(Observer observer) {
        super(1L);
        this.observer = observer;
    }

    private static boolean wants(MediaConstraints constraints, String key) {
        if (constraints != null) {
            for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
                if (pair.getKey().equals(key)) {
                    return "true".equals(pair.getValue());
                }
            }
        }
        return false;
    }

    private String transport(int mid) {
        return "c=IN IP4 0.0.0.0\r\na=rtcp-mux\r\na=ice-ufrag:u" + sessionId + "\r\na=ice-pwd:p" + sessionId
                + "passwordpassword\r\na=fingerprint:sha-256 00:00:00:00\r\na=mid:" + mid + "\r\n";
    }

    private static String media(String kind, int mid) {
        return "audio".equals(kind) ? "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\n"
                : "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 H264/90000\r\n";
    }

    @Override
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            sdpObserver.onCreateFailure("peer connection closed");
            return;
        }
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + sessionId + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        boolean audio = false;
        boolean video = false;
        for (RtpSender sender : senders) {
            MediaStreamTrack track = sender.track();
            if (track == null) {
                continue;
            }
            sdp.append(media(track.kind(), mid)).append(transport(mid)).append("a=setup:actpass\r\na=sendonly\r\n")
                    .append("a=msid:").append(String.join(",", sender.getStreams())).append(' ').append(track.id()).append("\r\n");
            audio |= "audio".equals(track.kind());
            video |= "video".equals(track.kind());
            mid++;
        }
        if (!audio && wants(constraints, "OfferToReceiveAudio")) {
            sdp.append(media("audio", mid)).append(transport(mid)).append("a=setup:actpass\r\na=recvonly\r\n");
            mid++;
        }
        if (!video && wants(constraints, "OfferToReceiveVideo")) {
            sdp.append(media("video", mid)).append(transport(mid)).append("a=setup:actpass\r\na=recvonly\r\n");
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    @Override
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("no remote offer to answer");
            return;
        }
        StringBuilder sdp = new StringBuilder();
        for (String line : remoteDescription.description.split("\r\n")) {
            if (line.startsWith("o=")) {
                line = "o=- " + sessionId + " 2 IN IP4 127.0.0.1";
            } else if (line.startsWith("a=ice-ufrag:")) {
                line = "a=ice-ufrag:u" + sessionId;
            } else if (line.startsWith("a=ice-pwd:")) {
                line = "a=ice-pwd:p" + sessionId + "passwordpassword";
            } else if (line.startsWith("a=setup:")) {
                line = "a=setup:active";
            } else if (line.equals("a=sendonly")) {
                line = "a=recvonly";
            } else if (line.startsWith("a=msid:") || line.startsWith("a=candidate")) {
                continue;
            }
            sdp.append(line).append("\r\n");
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp.toString()));
    }

    @Override
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        signalingState = sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE;
        // This succeeds for any description and calls back on the caller's thread; native WebRTC
        // calls back later and fails on SDP it rejects.
        sdpObserver.onSetSuccess();
        connectWhenBothSet();
    }

    @Override
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remoteDescription = sdp;
        signalingState = sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE;
        String kind = null;
        for (String line : sdp.description.split("\r\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2, line.indexOf(' '));
            } else if (line.startsWith("a=msid:") && sdp.type == SessionDescription.Type.OFFER && kind != null) {
                String[] ids = line.substring("a=msid:".length()).split(" ");
                String trackId = ids.length > 1 ? ids[1] : ids[0];
                if (findReceiver(trackId) == null) {
                    MediaStreamTrack track = "audio".equals(kind) ? new JavaAudioTrack(trackId) : new JavaVideoTrack(trackId, null);
                    RtpReceiver receiver = new RtpReceiver(track, trackId);
                    receivers.add(receiver);
                    // The streams are always empty here; native WebRTC passes the streams that
                    // a=msid names.
                    observer.onAddTrack(receiver, new MediaStream[0]);
                }
            }
        }
        sdpObserver.onSetSuccess();
        connectWhenBothSet();
    }

    private RtpReceiver findReceiver(String trackId) {
        for (RtpReceiver receiver : receivers) {
            if (receiver.track() != null && receiver.track().id().equals(trackId)) {
                return receiver;
            }
        }
        return null;
    }

    private void connectWhenBothSet() {
        // This reaches CONNECTED without candidates or onIceCandidate and onSignalingChange, which
        // native WebRTC needs and fires.
        if (localDescription != null && remoteDescription != null && iceState == IceConnectionState.NEW) {
            iceState = IceConnectionState.CHECKING;
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            iceState = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    @Override
    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    @Override
    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    @Override
    public RtpSender addTrack(MediaStreamTrack track) {
        return addTrack(track, new ArrayList<>());
    }

    @Override
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        // A track already sent gets a second sender here and no onRenegotiationNeeded fires;
        // native WebRTC throws IllegalStateException for the first and fires the second.
        RtpSender sender = new RtpSender(track, track.id());
        sender.setStreams(streamIds);
        senders.add(sender);
        return sender;
    }

    @Override
    public boolean addStream(MediaStream stream) {
        List<String> ids = new ArrayList<>();
        ids.add(stream.getId());
        for (AudioTrack track : stream.audioTracks) {
            addTrack(track, ids);
        }
        for (VideoTrack track : stream.videoTracks) {
            addTrack(track, ids);
        }
        return true;
    }

    @Override
    public void removeStream(MediaStream stream) {
        senders.removeIf(sender -> stream.audioTracks.contains(sender.track()) || stream.videoTracks.contains(sender.track()));
    }

    @Override
    public boolean removeTrack(RtpSender sender) {
        return senders.remove(sender);
    }

    @Override
    public List<RtpSender> getSenders() {
        return new ArrayList<>(senders);
    }

    @Override
    public List<RtpReceiver> getReceivers() {
        return new ArrayList<>(receivers);
    }

    @Override
    public boolean addIceCandidate(IceCandidate candidate) {
        // This is true while open, even before a remote description; native WebRTC gives false
        // then.
        return !closed;
    }

    @Override
    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return !closed;
    }

    @Override
    public boolean setBitrate(Integer min, Integer current, Integer max) {
        return !closed;
    }

    @Override
    public boolean setConfiguration(RTCConfiguration config) {
        return !closed;
    }

    @Override
    public void restartIce() {
    }

    @Override
    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        statsObserver.onComplete(new StatsReport[0]);
        return true;
    }

    @Override
    public void getStats(RTCStatsCollectorCallback callback) {
        callback.onStatsDelivered(new RTCStatsReport(System.currentTimeMillis() * 1000, new java.util.HashMap<>()));
    }

    @Override
    public SignalingState signalingState() {
        return closed ? SignalingState.CLOSED : signalingState;
    }

    @Override
    public IceConnectionState iceConnectionState() {
        return iceState;
    }

    @Override
    public void close() {
        closed = true;
        iceState = IceConnectionState.CLOSED;
    }

    @Override
    public void dispose() {
        close();
        for (RtpSender sender : senders) {
            sender.dispose();
        }
        senders.clear();
        for (RtpReceiver receiver : receivers) {
            receiver.dispose();
        }
        receivers.clear();
    }
}

/** A local media stream: a list of tracks. */
class JavaMediaStream extends MediaStream {
    private final String id;

    JavaMediaStream(String id) {
        super(1L);
        this.id = id;
    }

    @Override
    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    @Override
    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    @Override
    public boolean addPreservedTrack(VideoTrack track) {
        return preservedVideoTracks.add(track);
    }

    @Override
    public boolean removeTrack(AudioTrack track) {
        return audioTracks.remove(track);
    }

    @Override
    public boolean removeTrack(VideoTrack track) {
        return videoTracks.remove(track) | preservedVideoTracks.remove(track);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void dispose() {
        for (AudioTrack track : audioTracks) {
            track.dispose();
        }
        for (VideoTrack track : videoTracks) {
            track.dispose();
        }
        audioTracks.clear();
        videoTracks.clear();
        preservedVideoTracks.clear();
    }
}

/** An audio source: the microphone is the device's. */
class JavaAudioSource extends AudioSource {
    private State state = State.LIVE;

    JavaAudioSource() {
        super(1L);
    }

    @Override
    public State state() {
        return state;
    }

    @Override
    public void dispose() {
        state = State.ENDED;
    }
}

/** A video source: frames handed to its observer go to the tracks made from it. */
class JavaVideoSource extends VideoSource {
    private final Set<JavaVideoTrack> tracks = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
    private State state = State.LIVE;
    private final CapturerObserver observer = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            state = success ? State.LIVE : State.ENDED;
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            List<JavaVideoTrack> targets;
            synchronized (tracks) {
                targets = new ArrayList<>(tracks);
            }
            for (JavaVideoTrack track : targets) {
                track.deliver(frame);
            }
        }
    };

    JavaVideoSource() {
        super(1L);
    }

    void attach(JavaVideoTrack track) {
        synchronized (tracks) {
            tracks.add(track);
        }
    }

    void detach(JavaVideoTrack track) {
        synchronized (tracks) {
            tracks.remove(track);
        }
    }

    @Override
    public CapturerObserver getCapturerObserver() {
        return observer;
    }

    @Override
    public void adaptOutputFormat(int width, int height, int fps) {
    }

    @Override
    public void setIsScreencast(boolean isScreencast) {
    }

    @Override
    public State state() {
        return state;
    }

    @Override
    public void dispose() {
        state = State.ENDED;
    }
}

class JavaAudioTrack extends AudioTrack {
    private final String id;
    private boolean enabled = true;
    private boolean disposed;

    JavaAudioTrack(String id) {
        super(1L);
        this.id = id;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String kind() {
        return AUDIO_TRACK_KIND;
    }

    @Override
    public boolean enabled() {
        return enabled;
    }

    @Override
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    @Override
    public State state() {
        // This gives ENDED after dispose; the real track throws IllegalStateException once
        // disposed.
        return disposed ? State.ENDED : State.LIVE;
    }

    @Override
    public void setVolume(double volume) {
    }

    @Override
    public void addSink(AudioTrackSink sink) {
    }

    @Override
    public void removeSink(AudioTrackSink sink) {
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        disposed = true;
    }
}

class JavaVideoTrack extends VideoTrack {
    private final String id;
    private final JavaVideoSource source;
    private final Map<VideoSink, Boolean> sinks = new IdentityHashMap<>();
    private boolean enabled = true;
    private boolean disposed;

    JavaVideoTrack(String id, JavaVideoSource source) {
        super(1L);
        this.id = id;
        this.source = source;
        if (source != null) {
            source.attach(this);
        }
    }

    void deliver(VideoFrame frame) {
        List<VideoSink> targets;
        synchronized (sinks) {
            if (!enabled || disposed) {
                return;
            }
            targets = new ArrayList<>(sinks.keySet());
        }
        for (VideoSink sink : targets) {
            sink.onFrame(frame);
        }
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String kind() {
        return VIDEO_TRACK_KIND;
    }

    @Override
    public boolean enabled() {
        return enabled;
    }

    @Override
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    @Override
    public State state() {
        // This gives ENDED after dispose, where the real track throws.
        return disposed ? State.ENDED : State.LIVE;
    }

    @Override
    public void addSink(VideoSink sink) {
        // A null sink is taken and fails only on delivery; the real VideoTrack throws
        // IllegalArgumentException.
        synchronized (sinks) {
            sinks.put(sink, Boolean.TRUE);
        }
    }

    @Override
    public void removeSink(VideoSink sink) {
        synchronized (sinks) {
            sinks.remove(sink);
        }
    }

    @Override
    public void setShouldReceive(boolean shouldReceive) {
    }

    @Override
    public boolean shouldReceive() {
        return true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        disposed = true;
        if (source != null) {
            source.detach(this);
        }
    }
}
