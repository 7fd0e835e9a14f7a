package com.qiniu.droid.rtc.connection;

/**
 * Runnable that calls handleRestartIce. It is identical in effect to CloseTask.
 */
public final class ShutdownTask implements Runnable {
    public final RoomController target;

    public ShutdownTask(RoomController conn) {
        target = conn;
    }

    public static Runnable create(RoomController conn) {
        return new ShutdownTask(conn);
    }

    @Override
    public void run() {
        // The target is final and bound when the task is created.
        target.handleRestartIce();
    }
}
