/*
 * Base track record that turns two WebRTC RTCStats samples into a QNStatisticsReport. Between
 * calls it keeps per-track running counters in a StatsCounter that is created on first use.
 * getStatisticsReport reads whether the source is remote and which media kind it is.
 * computeStatistics then compares byte, packet and frame counters with the stored baselines over
 * the time since the last timestamp, and the static calc helpers do the arithmetic. The class also
 * owns the video sink and audio callback holders that subclasses attach to tracks, and it defines
 * identity by track id.
 */
package com.qiniu.droid.rtc.room;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qiniu.droid.rtc.QNRemoteAudioCallback;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.impl.StatsCounter;
import com.qiniu.droid.rtc.renderer.audio.AudioCallbackHolder;
import com.qiniu.droid.rtc.renderer.video.VideoSinkHolder;
import com.qiniu.droid.rtc.util.HashUtil;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

import org.webrtc.RTCStats;

public class StatsItem extends QNTrackInfo {

    /**
     * Running baselines (timestamp, byte, packet, lost and frame counts) shared by successive
     * getStatisticsReport calls; null until the first call.
     */
    public StatsCounter stats;

    /**
     * Each instance creates its own holders and keeps them for its whole lifetime; releaseSinks
     * only empties them.
     */
    public VideoSinkHolder videoSink = new VideoSinkHolder();
    public AudioCallbackHolder audioSink = new AudioCallbackHolder();

    /**
     * These typed getters return a default (null, 0 or false) when the map is null, the key is
     * absent or the stored value has another type; a byte count stored as a Long, for example,
     * reads as null here.
     */
    public static BigInteger getBigIntegerValue(Map<String, Object> values, String field) {
        if (values != null && values.containsKey(field)) {
            Object obj = values.get(field);
            if (obj instanceof BigInteger) {
                return (BigInteger) obj;
            }
        }

        return null;
    }

    public void setSurfaceView(QNSurfaceView view) {
        if (null != videoSink) {
            videoSink.setView(view);
        }
    }

    public void setTrackId(String id) {
        mTrackId = id;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
        if (null != audioSink) {
            audioSink.setUserId(this.mUserId);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Identity depends on the track id alone; with a null id the object equals nothing, not
        // even itself.
        if (mTrackId == null) {
            return false;
        }

        if (obj instanceof StatsItem) {
            return mTrackId.equals(((StatsItem) obj).mTrackId);
        }

        return false;
    }

    public void releaseSinks() {
        if (null != videoSink) {
            videoSink.setSink(null);
        }

        if (null != audioSink) {
            audioSink.setCallback(null);
        }
    }

    @Override
    public int hashCode() {
        int result = 23;
        result = HashUtil.combineWithObject(result, mTrackId);
        return result;
    }

    public static long getLongValue(Map<String, Object> values, String field) {
        if (values != null && values.containsKey(field)) {
            Object obj = values.get(field);
            if (obj instanceof Long) {
                return (Long) obj;
            }
        }

        return 0L;
    }

    public static boolean getBooleanValue(Map<String, Object> values, String field) {
        if (values != null && values.containsKey(field)) {
            Object obj = values.get(field);
            if (obj instanceof Boolean) {
                return (Boolean) obj;
            }
        }

        return false;
    }

    @Nullable
    public static String getStringValue(Map<String, Object> values, String field) {
        if (values != null && values.containsKey(field)) {
            Object obj = values.get(field);
            if (obj instanceof String) {
                return (String) obj;
            }
        }

        return null;
    }

    public void setTrackKind(QNTrackKind trackKind) {
        mTrackKind = trackKind;
    }

    public VideoSinkHolder getVideoSink() {
        return videoSink;
    }

    public AudioCallbackHolder getAudioSink() {
        return audioSink;
    }

    public void setAudioCallback(QNRemoteAudioCallback callback) {
        if (null != audioSink) {
            audioSink.setCallback(callback);
        }
    }

    // The first sample only records the timestamp and yields null.
    public QNStatisticsReport getStatisticsReport(RTCStats last, RTCStats current) {
        // A new counter starts with timestamp 0, which is what makes the first report get
        // discarded below.
        if (stats == null) {
            stats = new StatsCounter();
        }

        QNStatisticsReport report = new QNStatisticsReport();
        report.userId = getUserId();
        report.trackId = getTrackId();
        report.trackKind = getTrackKind();
        Map<String, Object> valuesLast = last.getMembers();
        // Whether received or sent counters are used depends on the earlier sample's remoteSource
        // member.
        boolean remote = StatsItem.getBooleanValue(valuesLast, "remoteSource");
        QNStatisticsReport stats = computeStatistics(last, current, remote);
        // When computeStatistics yields nothing (a missing sample or zero bytes), this returns
        // before the timestamp update, so the next period is still measured from the last usable
        // sample.
        if (stats == null) {
            return null;
        }

        // Only the fields for the earlier sample's kind are copied, and width and height are also
        // read from that earlier sample.
        String kind = StatsItem.getStringValue(valuesLast, "kind");
        if ("video".equals(kind)) {
            report.width = (int) StatsItem.getLongValue(valuesLast, "frameWidth");
            report.height = (int) StatsItem.getLongValue(valuesLast, "frameHeight");
            report.frameRate = stats.frameRate;
            report.videoBitrate = stats.videoBitrate;
            report.videoPacketLostRate = stats.videoPacketLostRate;
        } else if ("audio".equals(kind)) {
            report.audioBitrate = stats.audioBitrate;
            report.audioPacketLostRate = stats.audioPacketLostRate;
        }

        // The timestamp advances only after a usable sample and marks the start of the next period
        // that computeStatistics measures.
        long before = this.stats.timestamp;
        this.stats.timestamp = System.currentTimeMillis();
        if (before <= 0L) {
            return null;
        }

        return report;
    }

    private QNStatisticsReport computeStatistics(RTCStats last, RTCStats current, boolean remote) {
        if (null == last || null == current) {
            return null;
        }

        QNStatisticsReport report = new QNStatisticsReport();
        Map<String, Object> valuesCurrent = current.getMembers();
        // Lost packets are read only for remote sources, so sent tracks always compute loss with
        // zero lost packets.
        int packetsLost = 0;
        long packets = 0L;
        BigInteger bytesVal = null;
        long bytes = 0L;
        if (remote) {
            packetsLost = (int) StatsItem.getLongValue(valuesCurrent, "packetsLost");
            packets = StatsItem.getLongValue(valuesCurrent, "packetsReceived");
            bytesVal = StatsItem.getBigIntegerValue(valuesCurrent,"bytesReceived");
        } else {
            packets = StatsItem.getLongValue(valuesCurrent, "packetsSent");
            bytesVal = StatsItem.getBigIntegerValue(valuesCurrent,"bytesSent");
        }

        if (null != bytesVal) {
            bytes = bytesVal.longValue();
        }

        // The period is clamped to at least 1 ms so the rate helpers never divide by zero; on the
        // first sample the timestamp is 0, which gives a huge period, but the caller discards that
        // result.
        long period = System.currentTimeMillis() - stats.timestamp;
        period = Math.max(1L, period);
        // A zero byte count, which includes a missing or non-BigInteger bytes field, yields no
        // report and leaves every baseline unchanged.
        if (0 == bytes) {
            return null;
        }
        String mediaType = StatsItem.getStringValue(valuesCurrent, "mediaType");
        if ("video".equals(mediaType)) {
            report.videoBitrate = StatsItem.calcBitrate(bytes, stats.videoBytes, period);
            stats.videoBytes = bytes;
        } else if ("audio".equals(mediaType)) {
            report.audioBitrate = StatsItem.calcBitrate(bytes, stats.audioBytes, period);
            stats.audioBytes = bytes;
        }

        // Any media type other than video, including a missing one, is counted under the audio
        // loss baselines.
        if ("video".equals(mediaType)) {
            report.videoPacketLostRate = StatsItem.calcPacketLostRate(packetsLost, packets, stats.videoLost, stats.videoPackets);
            // The lost baseline only moves up, so if the cumulative lost count drops, the max in
            // calcPacketLostRate makes the new loss 0.
            if (packetsLost > stats.videoLost) {
                stats.videoLost = packetsLost;
            }
            stats.videoPackets = packets;
        } else {
            report.audioPacketLostRate = StatsItem.calcPacketLostRate(packetsLost, packets, stats.audioLost, stats.audioPackets);
            if (packetsLost > stats.audioLost) {
                stats.audioLost = packetsLost;
            }
            stats.audioPackets = packets;
        }

        Map<String, Object> valuesLast = last.getMembers();
        // The frame rate uses the frame counter from the earlier sample, picking received or sent
        // frames in the same way as the byte counters.
        if ("video".equals(StatsItem.getStringValue(valuesLast, "kind"))) {
            long frames = 0L;
            if (remote) {
                frames = StatsItem.getLongValue(valuesLast, "framesReceived");
            } else {
                frames = StatsItem.getLongValue(valuesLast, "framesSent");
            }

            report.frameRate = StatsItem.calcPacketRate(frames, stats.videoFrames, period);
            stats.videoFrames = frames;
        }

        return report;
    }

    /**
     * Loss percentage over the interval: lost is the number of new lost packets, and total is the
     * number of new packets, or the whole count if the counter went backwards. For example, 5 lost
     * (baseline 0) and 195 packets (baseline 0) give 5 * 100 / 200 = 2. With no new lost or sent
     * packets the float division is 0/0, which is NaN, and the int cast turns that into 0.
     */
    public static int calcPacketLostRate(long packetsLost, long packets, long packetLostBefore,
                                         long packetsBefore) {
        float lost = Math.max(0, packetsLost - packetLostBefore);
        float total = packets - packetsBefore;
        total = total <= 0 ? packets : total;
        return (int) (lost * 100 / (lost + total));
    }

    /**
     * Bits per second from a cumulative byte counter: (bytes - before) * 8 * 1000 / period in ms,
     * using the whole count when the delta is not positive. For example, 250000 and 125000 over
     * 1000 ms give 1000000. computeStatistics always passes a period of at least 1, so it never
     * reaches the first branch.
     */
    public static int calcBitrate(long bytes, long bytesBefore, long period) {
        long bitrate;
        if (period <= 0) {
            bitrate = bytes * 8 * 1000;
        } else {
            long delta = bytes - bytesBefore;
            delta = delta > 0 ? delta : bytes;
            bitrate = delta * 8 * 1000 / period;
        }

        return (int) bitrate;
    }

    /**
     * Same formula without the factor of 8, giving a count per second: 300 new frames over 10000
     * ms give 30.
     */
    public static int calcPacketRate(long packets, long packetsBefore, long period) {
        long packetRate;
        if (period <= 0) {
            packetRate = packets;
        } else {
            long delta = packets - packetsBefore;
            delta = delta > 0 ? delta : packets;
            packetRate = delta * 1000 / period;
        }

        return (int) packetRate;
    }

    /**
     * Returns the first non-null entry whose track id equals the given track's; a null track or an
     * empty id returns null without scanning.
     */
    public static StatsItem findTrack(@NonNull Collection<StatsItem> tracks, AudioStats localAudio) {
        if (localAudio == null || TextUtils.isEmpty(localAudio.getTrackId())) {
            return null;
        }
        for (StatsItem track : tracks) {
            if (track == null) {
                continue;
            }
            if (localAudio.getTrackId().equals(track.getTrackId())) {
                return track;
            }
        }

        return null;
    }

}
