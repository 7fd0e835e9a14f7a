/* Stand-in for the Qiniu RTC SDK's QNStatisticsReport (not served): one track's figures, filled by room.StatsItem. */
package com.qiniu.droid.rtc;

public class QNStatisticsReport {
    public String userId;
    public String trackId;
    public QNTrackKind trackKind;
    public int width;
    public int height;
    public int frameRate;
    public int videoBitrate;
    public int videoPacketLostRate;
    public int audioBitrate;
    public int audioPacketLostRate;

    @Override
    public String toString() {
        return "QNStatisticsReport{userId=" + userId + ", trackId=" + trackId + ", kind=" + trackKind + ", " + width
                + "x" + height + "@" + frameRate + ", video " + videoBitrate + "bps lost " + videoPacketLostRate
                + "%, audio " + audioBitrate + "bps lost " + audioPacketLostRate + "%}";
    }
}
