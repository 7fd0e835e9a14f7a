/*
 * Holds one RoomController and calls its publish method each time an executor runs this task.
 */
package com.qiniu.droid.rtc.connection;

public final class StartTask implements Runnable {
    public final RoomController target;

    public StartTask(RoomController conn) {
        target = conn;
    }

    public static Runnable create(RoomController conn) {
        return new StartTask(conn);
    }

    @Override
    public void run() {
        target.publish();
    }
}
