package com.qiniu.droid.rtc.connection;

/**
 * Runnable that calls handleAutoReconnect on the captured connection when run. It does the same
 * thing as FinishTask.
 */
public final class ReleaseTask implements Runnable {
    public final RoomController target;

    public ReleaseTask(RoomController conn) {
        target = conn;
    }

    public static Runnable create(RoomController conn) {
        return new ReleaseTask(conn);
    }

    @Override
    public void run() {
        // Runs on whatever thread executes this task, not on the thread that created it.
        target.handleAutoReconnect();
    }
}
