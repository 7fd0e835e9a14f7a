/*
 * Stand-in for org.webrtc.RtpReceiver: the served class reads its track from native WebRTC when it is made, which
 * can't load under Robolectric. Here a receiver of the Java peer connection (JavaPeerConnection) holds the remote
 * track that a remote description announced.
 */
package org.webrtc;

public class RtpReceiver {
    public interface Observer {
        void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType);
    }

    private MediaStreamTrack cachedTrack;
    private final String id;

    public RtpReceiver(long nativeRtpReceiver) {
        this(null, "receiver" + nativeRtpReceiver);
    }

    RtpReceiver(MediaStreamTrack track, String id) {
        this.cachedTrack = track;
        this.id = id;
    }

    public MediaStreamTrack track() {
        return cachedTrack;
    }

    public String id() {
        return id;
    }

    /**
     * The observer is ignored here; the real receiver registers it natively.
     */
    public void SetObserver(Observer observer) {
    }

    public void dispose() {
        if (cachedTrack != null) {
            cachedTrack.dispose();
            cachedTrack = null;
        }
    }

    long getNativeRtpReceiver() {
        return 0;
    }
}
