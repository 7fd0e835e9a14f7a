/*
 * A Runnable that calls RtcRoom.notifyJoined on the room captured at construction when it runs.
 */
package com.qiniu.droid.rtc.room;

public final class StartTask implements Runnable {
    public final RtcRoom owner;
    public StartTask(RtcRoom room) {
        owner = room;
    }

    public static Runnable create(RtcRoom room) {
        return new StartTask(room);
    }

    @Override
    public void run() {
        RtcRoom.notifyJoined(owner);
    }
}
