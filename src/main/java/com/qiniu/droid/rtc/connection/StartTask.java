package com.qiniu.droid.rtc.connection;

/**
 * Runnable that defers publish on the captured connection until an executor runs it.
 */
public final class StartTask implements Runnable {
    public final BasePeerConnection target;

    public StartTask(BasePeerConnection conn) {
        target = conn;
    }

    public static Runnable create(BasePeerConnection conn) {
        return new StartTask(conn);
    }

    @Override
    public void run() {
        // Any exception thrown by publish propagates to the executor running this task.
        target.publish();
    }
}
