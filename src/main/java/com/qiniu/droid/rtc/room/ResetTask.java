/*
 * A Runnable that calls RtcRoom.retryConnect on the room captured at construction when it runs.
 */
package com.qiniu.droid.rtc.room;

public final class ResetTask implements Runnable {
    public final RtcRoom owner;

    public ResetTask(RtcRoom room) {
        owner = room;
    }

    public static Runnable create(RtcRoom room) {
        return new ResetTask(room);
    }

    @Override
    public void run() {
        RtcRoom.retryConnect(owner);
    }
}
