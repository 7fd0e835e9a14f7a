/* Stand-in for the Qiniu RTC SDK's impl.StatsCounter (not in the tree): a track's last cumulative figures and rates, kept by room.StatsItem. */
package com.qiniu.droid.rtc.impl;

public class StatsCounter {
    public long timestamp;
    public long audioBytes;
    public long audioPackets;
    public long audioLost;
    public long videoBytes;
    public long videoPackets;
    public long videoLost;
    public long videoFrames;
    public int audioBitrate;
    public int audioPacketLostRate;
    public int videoBitrate;
    public int videoPacketLostRate;
    public int frameRate;
}
