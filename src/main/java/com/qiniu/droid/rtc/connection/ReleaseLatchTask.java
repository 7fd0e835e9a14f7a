/*
 * Defers the static RoomController.closeConnection, keeping the controller and a CountDownLatch
 * until an executor runs the task; any use of the latch is left to that method.
 */
package com.qiniu.droid.rtc.connection;

import java.util.concurrent.CountDownLatch;

public final class ReleaseLatchTask implements Runnable {
    public final RoomController target;
    public final CountDownLatch latch;

    public ReleaseLatchTask(RoomController conn, CountDownLatch count) {
        target = conn;
        latch = count;
    }

    public static Runnable create(RoomController conn, CountDownLatch count) {
        return new ReleaseLatchTask(conn, count);
    }

    @Override
    public void run() {
        RoomController.closeConnection(target, latch);
    }
}
