/*
 * A Runnable that calls RtcRoom.retryJoin on the room captured at construction when it runs.
 */
package com.qiniu.droid.rtc.room;

public final class StopTask implements Runnable {
    public final RtcRoom owner;

    public StopTask(RtcRoom room) {
        owner = room;
    }

    public static Runnable create(RtcRoom room) {
        return new StopTask(room);
    }

    @Override
    public void run() {
        RtcRoom.retryJoin(owner);
    }
}
