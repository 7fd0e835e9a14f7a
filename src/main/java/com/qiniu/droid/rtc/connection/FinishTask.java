package com.qiniu.droid.rtc.connection;

/**
 * Runnable that calls handleAutoReconnect. It is identical in effect to ReleaseTask.
 */
public final class FinishTask implements Runnable {
    public final RoomController target;

    public FinishTask(RoomController conn) {
        target = conn;
    }

    public static Runnable create(RoomController conn) {
        return new FinishTask(conn);
    }

    @Override
    public void run() {
        // The target is final, so every run of this instance reaches the same connection.
        target.handleAutoReconnect();
    }
}
