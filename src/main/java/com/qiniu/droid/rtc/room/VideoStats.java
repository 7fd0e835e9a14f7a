/*
 * Record for a subscribed track whose media track arrives after construction. The track id, kind,
 * stream id and RTP parameters are set first, and then bindTrack attaches the inherited video sink
 * or audio callback holder. remotePause, remoteResume and the two close methods drive the paused
 * and closed flags. Closing clears the sinks, the RTP parameters and the track reference. Static
 * helpers turn collections into JSON arrays, and equality combines the track id with the stream
 * id.
 */
package com.qiniu.droid.rtc.room;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.util.HashUtil;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.Logging;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

public class VideoStats extends StatsItem {
    public boolean closed;
    public boolean paused;
    public String streamId;
    public JSONObject rtpParameters;
    public MediaStreamTrack track = null;

    public VideoStats() {
        paused = false;
    }

    /**
     * The track kind must already be set, because it decides both the cast and which holder is
     * attached; with no kind set, no sink is added. Binding also clears closed, so a closed record
     * can be bound again.
     */
    public void bindTrack(@NonNull MediaStreamTrack track) {
        this.track = track;
        closed = false;
        if (QNTrackKind.VIDEO.equals(getTrackKind())) {
            ((VideoTrack) this.track).addSink(getVideoSink());
        } else if (QNTrackKind.AUDIO.equals(getTrackKind())) {
            ((AudioTrack) this.track).addSink(getAudioSink());
        }
    }

    public JSONObject getRtpParameters() {
        return rtpParameters;
    }

    /**
     * Each entry holds the track id, the lowercased kind such as "video", and the stored RTP
     * parameters, which are null after a close.
     */
    public static JSONArray toRtpJsonArray(Collection<VideoStats> videoStatsList) {
        JSONArray videoJsonArray = new JSONArray();
        for (VideoStats videoStats : videoStatsList) {
            JSONObject subscribes = new JSONObject();
            JsonUtils.put(subscribes, "trackid", videoStats.getTrackId());
            JsonUtils.put(subscribes, "kind", videoStats.getTrackKind().name().toLowerCase());
            JsonUtils.put(subscribes, "rtpparams", videoStats.getRtpParameters());
            videoJsonArray.put(subscribes);
        }
        return videoJsonArray;
    }

    public static JSONArray toTrackIdJsonArray(Collection<VideoStats> videoStatsList) {
        JSONArray videoJsonArray = new JSONArray();
        for (QNTrackInfo videoStats : videoStatsList) {
            JSONObject subscribes = new JSONObject();
            JsonUtils.put(subscribes, "trackid", videoStats.getTrackId());
            videoJsonArray.put(subscribes);
        }
        return videoJsonArray;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setRtpParameters(JSONObject rtpParameters) {
        this.rtpParameters = rtpParameters;
    }

    public void close() {
        Logging.d("Consumer", "close()");
        if (closed) {
            return;
        }

        closed = true;

        releaseSinks();
    }

    /**
     * The track may not be bound yet, so the flags and muted state change even when there is no
     * track to disable.
     */
    public void remotePause() {
        Logging.d("Consumer", "remotePause()");

        if (closed || paused) {
            return;
        }

        paused = true;
        setMuted(true);
        if (track != null) {
            track.setEnabled(false);
        }
    }

    public void remoteResume() {
        Logging.d("Consumer", "remoteResume()");

        if (closed || !paused) {
            return;
        }

        paused = false;
        setMuted(false);
        if (track != null) {
            track.setEnabled(true);
        }
    }

    /**
     * Has the same effect as close; only the log message differs.
     */
    public void remoteClose() {
        Logging.d("Consumer", "remoteClose()");

        if (closed) {
            return;
        }

        closed = true;

        releaseSinks();
    }

    @Override
    public void releaseSinks() {
        super.releaseSinks();
        // Only the reference is dropped; unlike AudioStats, this does not dispose the track.
        rtpParameters = null;
        if (track != null) {
            track = null;
        }
    }

    @Override
    public int hashCode() {
        int result = 23;

        // Hashes on the track id only; equal records always share a track id, so they hash alike
        // whether or not their stream ids are compared.
        result = HashUtil.combineWithObject(result, mTrackId);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (mTrackId == null) {
            return false;
        }

        if (obj instanceof VideoStats) {
            VideoStats stats = (VideoStats) obj;
            boolean idEqual = mTrackId.equals(stats.mTrackId);
            // With no stream id on one side or both, any VideoStats with the same track id matches.
            if (streamId == null || stats.streamId == null) {
                return idEqual;
            }

            return idEqual && streamId.equals(stats.streamId);
        }

        return false;
    }

    @Override
    public String toString() {
        // Shows the user id, the track id and the inherited muted flag, but not the paused or
        // closed flags.
        return "[ userId : " +
                mUserId + ", trackId: " +
                mTrackId + ", mute: " +
                isMuted() + "]";
    }
}
