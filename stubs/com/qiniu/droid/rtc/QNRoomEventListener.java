/* Stand-in for the Qiniu RTC SDK's QNRoomEventListener (not served): the stream-based room callbacks, as impl.RTCManagerCore calls them. */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.model.QNAudioDevice;

public interface QNRoomEventListener {
    void onJoinedRoom();

    void onStateChanged(QNRoomState state);

    void onLocalPublished();

    void onSubscribed(String userId);

    void onRemotePublished(String userId, boolean hasVideo, boolean hasAudio);

    void onRemoteUnpublished(String userId);

    void onRemoteUserJoined(String userId);

    void onRemoteUserLeaved(String userId);

    void onUserKickedOut(String reason);

    void onRemoteMute(String userId, boolean audioMuted, boolean videoMuted);

    QNRemoteSurfaceView onRemoteStreamAdded(String userId, boolean isAudioEnabled, boolean isVideoEnabled,
                                            boolean isAudioMuted, boolean isVideoMuted);

    void onRemoteStreamRemoved(String userId);

    void onCreateMergeJobSuccess(String mergeJobId);

    void onStatisticsUpdated(QNStatisticsReport report);

    void onAudioRouteChanged(QNAudioDevice device);

    void onCameraCaptureReady();

    void onError(int errorCode, String description);
}
