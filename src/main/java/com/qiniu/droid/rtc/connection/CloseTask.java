package com.qiniu.droid.rtc.connection;

/**
 * Runnable that calls handleRestartIce on the captured connection. It does the same thing as
 * ShutdownTask.
 */
public final class CloseTask implements Runnable {
    public final RoomController target;

    public CloseTask(RoomController conn) {
        target = conn;
    }

    public static Runnable create(RoomController conn) {
        return new CloseTask(conn);
    }

    @Override
    public void run() {
        // The connection is captured at construction, so a later reconnect cannot redirect this
        // call.
        target.handleRestartIce();
    }
}
