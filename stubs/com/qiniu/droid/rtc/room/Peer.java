/*
 * Stand-in for the Qiniu RTC SDK's room.Peer (not in the tree): a remote user of the room, with the data it joined
 * with and the tracks it publishes (room.VideoStats, matched by track id), as room.RtcRoom uses it.
 */
package com.qiniu.droid.rtc.room;

import com.qiniu.droid.rtc.QNRTCUser;

import java.util.ArrayList;
import java.util.List;

public class Peer {
    private final String playerId;
    private String playerData;
    private final List<VideoStats> tracks = new ArrayList<>();

    public Peer(String playerId, String playerData) {
        this.playerId = playerId;
        this.playerData = playerData;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerData() {
        return playerData;
    }

    public void setPlayerData(String playerData) {
        this.playerData = playerData;
    }

    public QNRTCUser toUser() {
        return new QNRTCUser(playerId, playerData);
    }

    public synchronized List<VideoStats> getTracks() {
        return new ArrayList<>(tracks);
    }

    public synchronized VideoStats findTrack(String trackId) {
        for (VideoStats track : tracks) {
            if (track.getTrackId().equals(trackId)) {
                return track;
            }
        }
        return null;
    }

    /** This peer's tracks among the given ones. */
    public synchronized List<VideoStats> filterTracks(List<VideoStats> candidates) {
        List<VideoStats> mine = new ArrayList<>();
        for (VideoStats track : candidates) {
            if (playerId.equals(track.getUserId()) && findTrack(track.getTrackId()) != null) {
                mine.add(findTrack(track.getTrackId()));
            }
        }
        return mine;
    }

    /** Takes the mute states of the given tracks; returns this peer's tracks whose state changed. */
    public synchronized List<VideoStats> filterMutedTracks(List<VideoStats> states) {
        List<VideoStats> changed = new ArrayList<>();
        for (VideoStats state : states) {
            VideoStats track = findTrack(state.getTrackId());
            if (track == null || track.isMuted() == state.isMuted()) {
                continue;
            }
            if (state.isMuted()) {
                track.remotePause();
            } else {
                track.remoteResume();
            }
            changed.add(track);
        }
        return changed;
    }

    /**
     * Sorts this peer's tracks among the published ones: a new track is added and listed as published; a track
     * published again under a new stream id replaces the old one, which is listed as removed.
     */
    public synchronized void partitionTracks(List<VideoStats> remoteTracks, List<VideoStats> published,
                                             List<VideoStats> removed) {
        for (VideoStats track : remoteTracks) {
            if (!playerId.equals(track.getUserId())) {
                continue;
            }
            VideoStats old = findTrack(track.getTrackId());
            if (old != null) {
                if (old.getStreamId() == null || old.getStreamId().equals(track.getStreamId())) {
                    continue;
                }
                tracks.remove(old);
                removed.add(old);
            }
            tracks.add(track);
            published.add(track);
        }
    }

    /** Removes this peer's tracks among the given ones and returns those it held. */
    public synchronized List<VideoStats> removeTracks(List<VideoStats> remoteTracks) {
        List<VideoStats> removed = new ArrayList<>();
        for (VideoStats track : remoteTracks) {
            VideoStats old = findTrack(track.getTrackId());
            if (old != null) {
                tracks.remove(old);
                removed.add(old);
            }
        }
        return removed;
    }

    public synchronized void disconnect() {
        for (VideoStats track : tracks) {
            track.remoteClose();
        }
    }

    public synchronized void release() {
        disconnect();
        tracks.clear();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Peer && playerId.equals(((Peer) obj).playerId);
    }

    @Override
    public int hashCode() {
        return playerId.hashCode();
    }

    @Override
    public String toString() {
        return "Peer{" + playerId + ", " + tracks.size() + " tracks}";
    }
}
