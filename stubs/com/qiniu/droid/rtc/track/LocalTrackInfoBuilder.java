/*
 * Stand-in for the Qiniu RTC SDK's track.LocalTrackInfoBuilder (not in the tree): makes a local track (a
 * room.AudioStats) of the chosen source, through the room; null where the media engine can't make its track.
 */
package com.qiniu.droid.rtc.track;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNTrackInfoBuilder;
import com.qiniu.droid.rtc.impl.MediaSourceManager;
import com.qiniu.droid.rtc.impl.QNRTCEngineImpl;
import com.qiniu.droid.rtc.room.AudioStats;
import com.qiniu.droid.rtc.room.RtcRoom;
import com.qiniu.droid.rtc.source.MediaSource;

public class LocalTrackInfoBuilder extends QNTrackInfoBuilder {
    private final QNRTCEngineImpl engine;
    private final QNRTCSetting setting;
    private final MediaSourceManager sources;
    private final RtcRoom room;

    public LocalTrackInfoBuilder(QNRTCEngineImpl engine, QNRTCSetting setting, MediaSourceManager sources, RtcRoom room) {
        this.engine = engine;
        this.setting = setting;
        this.sources = sources;
        this.room = room;
    }

    @Override
    public QNTrackInfo create() {
        MediaSource source = sources.getSource(sourceType);
        if (source == null) {
            return null;
        }
        AudioStats track = room.createLocalTrack(source);
        if (track == null) {
            return null;
        }
        track.setSourceType(sourceType);
        track.setMaster(master);
        track.setTag(tag);
        track.bitrate = bitrate > 0 ? bitrate
                : (source.getKind() == com.qiniu.droid.rtc.QNTrackKind.AUDIO ? setting.getAudioBitrate() : setting.getVideoBitrate());
        return track;
    }
}
