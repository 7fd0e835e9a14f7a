/*
 * Wraps a local MediaStreamTrack and the MediaSource that produced it. It keeps the paused and
 * closed flags in step with the track's enabled flag and the inherited muted flag, and it
 * serializes the track to JSON. The WebRTC track's kind sets the inherited track kind at
 * construction. Pause and resume then switch all three flags together. Close runs once: it
 * releases the sinks, disposes the track and releases the producer role on the owner.
 */
package com.qiniu.droid.rtc.room;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.source.MediaSource;
import com.qiniu.droid.rtc.util.HashUtil;
import com.qiniu.droid.rtc.util.JsonUtils;

import org.json.JSONObject;
import org.webrtc.Logging;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

public class AudioStats extends StatsItem {

    public String localId;
    public int bitrate;
    public boolean closed;
    public boolean paused;
    public MediaStreamTrack track;
    public MediaSource owner;

    public AudioStats(String id, @NonNull MediaStreamTrack track, @NonNull MediaSource owner) {
        localId = id;
        this.track = track;
        this.owner = owner;
        // The paused state starts from the track itself, so a track handed over disabled starts
        // paused, and the constructor's last step then reports it as muted as well.
        paused = !this.track.enabled();
        closed = false;
        // Any kind other than "audio" is treated as video, and the track is cast to VideoTrack so
        // that the inherited video sink holder receives its frames.
        if (this.track.kind().equals("audio")) {
            setTrackKind(QNTrackKind.AUDIO);
        } else {
            setTrackKind(QNTrackKind.VIDEO);
            ((VideoTrack) this.track).addSink(getVideoSink());
        }
        setMuted(isPaused());
    }

    public String getLocalId() {
        return localId;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isPaused() {
        return paused;
    }

    public MediaSource getOwner() {
        return owner;
    }

    public MediaStreamTrack getTrack() {
        return track;
    }

    @Override
    public void releaseSinks() {
        // Clears the inherited sink and callback first, then disposes the track and releases this
        // object's PRODUCER hold on the source.
        super.releaseSinks();
        if (null != track) {
            track.dispose();
        }
        if (null != owner) {
            owner.release(MediaSource.OwnerRole.PRODUCER);
        }
    }

    /**
     * Makes the same state change as pause but returns nothing; a closed or already paused track
     * is left untouched.
     */
    public void pause2() {
        Logging.d("Producer", "pause()");
        if (closed || paused) {
            return;
        }
        paused = true;
        setMuted(true);
        track.setEnabled(false);
    }

    public void resume2() {
        Logging.d("Producer", "resume()");
        if (closed || !paused) {
            return;
        }
        paused = false;
        setMuted(false);
        track.setEnabled(true);
    }

    public void close() {
        Logging.d("Producer", "close()");

        // The closed flag is set before releasing, so a second close returns here and never
        // disposes the track twice.
        if (closed) {
            return;
        }

        closed = true;
        releaseSinks();
    }

    @Override
    public int hashCode() {
        int result = 23;

        result = HashUtil.combineWithObject(result, localId);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // With a null local id this equals nothing, not even itself; otherwise equality depends on
        // localId alone, which matches hashCode.
        if (localId == null) {
            return false;
        }

        if (obj instanceof AudioStats) {
            return localId.equals(((AudioStats) obj).localId);
        }

        return false;
    }

    /**
     * Returns false only when closed; an already paused track returns true without changes, so
     * true always means the track is now paused.
     */
    public boolean pause() {
        Logging.d("Producer", "pause()");

        if (closed) {
            Logging.e("Producer", "pause() | Producer closed");
            return false;
        }

        if (paused) {
            Logging.d("Producer", "pause() | skip, already paused");
            return true;
        }

        paused = true;
        setMuted(true);
        track.setEnabled(false);
        return isPaused();
    }

    /**
     * Works like pause in reverse: false when closed, true when already running or after the track
     * is re-enabled.
     */
    public boolean resume() {
        Logging.d("Producer", "resume()");

        if (closed) {
            Logging.d("Producer", "resume() | Producer closed");
            return false;
        }

        if (!paused) {
            Logging.d("Producer", "pause() | skip, already resumed");
            return true;
        }

        paused = false;
        setMuted(false);
        track.setEnabled(true);
        return !isPaused();
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "localid", getLocalId());
        JsonUtils.put(result, "kind", getTrackKind().name().toLowerCase());
        JsonUtils.put(result, "master", isMaster());
        if (!TextUtils.isEmpty(getTag())) {
            JsonUtils.put(result, "tag", getTag());
        }
        // Bitrate is sent in kilobits per second and left out until it is set above zero; 64000
        // gives kbps 64, and by integer division 999 gives 0.
        if (getBitrate() > 0) {
            JsonUtils.put(result, "kbps", getBitrate() / 1000);
        }
        // The muted field reports the paused flag, not the inherited muted flag.
        JsonUtils.put(result, "muted", isPaused());

        return result;
    }

    public JSONObject toTrackJson() {
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "trackid", getTrackId());
        JsonUtils.put(result, "muted", isPaused());

        return result;
    }

    public JSONObject toTrackIdJson() {
        JSONObject result = new JSONObject();
        JsonUtils.put(result, "trackid", getTrackId());

        return result;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
