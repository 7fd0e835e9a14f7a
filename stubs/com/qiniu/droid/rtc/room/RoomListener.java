/* Stand-in for the Qiniu RTC SDK's room.RoomListener (not in the tree): what the stream-based room (room.RoomManager) reports, as impl.RTCManagerCore takes it. */
package com.qiniu.droid.rtc.room;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public interface RoomListener {
    /** Authorized in the room. */
    void onJoined();

    /** The room was left. */
    void onNetworkLost();

    /** The channel dropped; joining again. */
    void onReconnecting();

    /** The local stream was published: its connection can be made. */
    void createLocalConnection(String streamId);

    /** A remote stream was subscribed: its connection can be made. */
    void onSubscribeRequest(String streamId, String connId);

    void onRemotePublished(String userId, String streamId, boolean hasVideo, boolean hasAudio);

    void onRemoteUnpublished(String userId);

    void onRemoteUserJoined(String userId);

    void onRemoteUserLeft(String userId);

    void onUserKickedOut(String reason);

    void onRemoteMute(String userId, boolean audioMuted, boolean videoMuted);

    void onMergeJobSuccess(String mergeJobId);

    void onRemoteSessionDescription(String userId, String streamId, SessionDescription description);

    void onRemoteIceCandidate(String userId, String streamId, IceCandidate candidate);

    void onRemoteIceState(String userId, String streamId, String connId, boolean connected);

    void onError(int errorCode, String description);
}
