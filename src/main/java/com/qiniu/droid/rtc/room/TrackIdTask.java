/*
 * A Runnable that defers RtcRoom.startJoin for the captured room, passing the single trackId
 * string it was given at creation.
 */
package com.qiniu.droid.rtc.room;

public final class TrackIdTask implements Runnable {
    public final RtcRoom owner;
    public final String trackId;

    public TrackIdTask(RtcRoom room, String trackIds) {
        owner = room;
        trackId = trackIds;
    }

    public static Runnable create(RtcRoom room, String trackIds) {
        return new TrackIdTask(room, trackIds);
    }

    @Override
    public void run() {
        RtcRoom.startJoin(owner, trackId);
    }
}
