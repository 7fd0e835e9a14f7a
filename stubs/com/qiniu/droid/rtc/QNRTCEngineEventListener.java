/* Stand-in for the Qiniu RTC SDK's QNRTCEngineEventListener (not served): the engine's callbacks, as its callers implement them. */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.model.QNAudioDevice;

import java.util.List;

public interface QNRTCEngineEventListener {
    void onRoomStateChanged(QNRoomState state);

    void onError(int errorCode, String description);

    void onLocalPublished(List<QNTrackInfo> trackInfoList);

    void onRemotePublished(String userId, List<QNTrackInfo> trackInfoList);

    void onSubscribed(String userId, List<QNTrackInfo> trackInfoList);

    void onRemoteUnpublished(String userId, List<QNTrackInfo> trackInfoList);

    void onRemoteUserJoined(String userId, String userData);

    void onRemoteUserLeft(String userId);

    void onRemoteUserMuted(String userId, List<QNTrackInfo> trackInfoList);

    void onCreateMergeJobSuccess(String mergeJobId);

    void onKickedOut(String userId);

    void onStatisticsUpdated(QNStatisticsReport report);

    void onAudioRouteChanged(QNAudioDevice routing);
}
