/*
 * Callback interface for track and connection events: publish, subscribe, unpublish and
 * unsubscribe, mute and unmute, tracks added or removed, peers joining and leaving, connect and
 * disconnect, endpoint state, statistics reports, and warnings and errors tied to a Peer.
 */
package com.qiniu.droid.rtc.room;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.impl.Endpoint;
import com.qiniu.droid.rtc.impl.RtcErrorListener;

import java.util.List;

import org.webrtc.MediaStreamTrack;

public interface TrackEventListener extends RtcErrorListener {

    void onTracksPublished(@NonNull String userId, @NonNull List<QNTrackInfo> info);

    void onTracksSubscribed(@NonNull String userId, @NonNull List<QNTrackInfo> info);

    void onStatisticsReport(QNStatisticsReport report);

    void onTracksUnpublished(@NonNull String userId, @NonNull List<QNTrackInfo> info);

    void onTracksMuted(@NonNull String userId, @NonNull List<QNTrackInfo> info);

    void onTracksUnsubscribed(@NonNull List<QNTrackInfo> info);

    void onDisconnected();

    /**
     * Warnings and errors here are delivered per Peer, in addition to the error callbacks
     * inherited from RtcErrorListener.
     */
    void onWarning(@NonNull Peer peer);

    void onError(@NonNull Peer peer);

    void onPeerJoined(String info);

    void onPeerLeft(String info);

    void onTrackAdded(String connectId, MediaStreamTrack info);

    void onStateEvent(Endpoint endpoint);

    void onConnected();

    void onTracksRemoved(@NonNull List<QNTrackInfo> tracks);

    void onTracksUnmuted(@NonNull List<QNTrackInfo> tracks);

    void onTracksAdded(@NonNull List<QNTrackInfo> tracks);

}
