package com.qiniu.droid.rtc.connection;

/**
 * Runnable that calls handleNetworkChange2. It is identical in effect to CloseTask.
 */
public final class ShutdownTask implements Runnable {
    public final BasePeerConnection target;

    public ShutdownTask(BasePeerConnection conn) {
        target = conn;
    }

    public static Runnable create(BasePeerConnection conn) {
        return new ShutdownTask(conn);
    }

    @Override
    public void run() {
        // The target is final and bound when the task is created.
        target.handleNetworkChange2();
    }
}
