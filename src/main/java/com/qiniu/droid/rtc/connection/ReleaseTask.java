package com.qiniu.droid.rtc.connection;

/**
 * Runnable that calls handleAutoReconnect2 on the captured connection when run. It does the same
 * thing as FinishTask.
 */
public final class ReleaseTask implements Runnable {
    public final BasePeerConnection target;

    public ReleaseTask(BasePeerConnection conn) {
        target = conn;
    }

    public static Runnable create(BasePeerConnection conn) {
        return new ReleaseTask(conn);
    }

    @Override
    public void run() {
        // Runs on whatever thread executes this task, not on the thread that created it.
        target.handleAutoReconnect2();
    }
}
