/*
 * Stand-in for the Qiniu RTC SDK's connection.EventListener (not in the tree): what the publish and subscribe
 * transports report to their room, as room.RtcRoom.SignalListener implements it.
 */
package com.qiniu.droid.rtc.connection;

import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.impl.RtcErrorListener;
import com.qiniu.droid.rtc.room.AudioStats;
import com.qiniu.droid.rtc.room.VideoStats;

import java.util.List;

import org.webrtc.MediaStreamTrack;

public interface EventListener extends RtcErrorListener {
    void onStatisticsReport(QNStatisticsReport report);

    /** Local tracks whose publish failed. */
    void onTracksRemoved(List<AudioStats> tracks);

    void onTrackAdded(String peerId, MediaStreamTrack mediaTrack);

    /** Local tracks published. */
    void onTracksAdded(List<AudioStats> tracks);

    /** Remote tracks that are no longer subscribed. */
    void onTracksUnpublished(List<VideoStats> tracks);

    /** Local tracks unpublished. */
    void onTracksUnsubscribed(List<AudioStats> tracks);

    /** Local tracks whose mute state was sent. */
    void onTracksUnmuted(List<AudioStats> tracks);

    /** Remote tracks subscribed. */
    void onTracksMuted(List<VideoStats> tracks);

    /** A transport's peer connection is set up. */
    void onPeerJoined(String id);
}
