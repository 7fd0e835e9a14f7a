/*
 * Stand-in for org.webrtc.RtpSender: the served class reads its track from native WebRTC when it is made, which
 * can't load under Robolectric. Here a sender of the Java peer connection (JavaPeerConnection) holds its track.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpSender {
    private MediaStreamTrack cachedTrack;
    private final String id;
    private List<String> streams = new ArrayList<>();

    public RtpSender(long nativeRtpSender) {
        this(null, "sender" + nativeRtpSender);
    }

    RtpSender(MediaStreamTrack track, String id) {
        this.cachedTrack = track;
        this.id = id;
    }

    public boolean setTrack(MediaStreamTrack track, boolean takeOwnership) {
        cachedTrack = track;
        return true;
    }

    public MediaStreamTrack track() {
        return cachedTrack;
    }

    public void setStreams(List<String> streamIds) {
        streams = new ArrayList<>(streamIds);
    }

    public List<String> getStreams() {
        return new ArrayList<>(streams);
    }

    public String id() {
        return id;
    }

    /**
     * Drops the track without disposing it, whatever takeOwnership said.
     */
    public void dispose() {
        cachedTrack = null;
    }

    long getNativeRtpSender() {
        return 0;
    }
}
