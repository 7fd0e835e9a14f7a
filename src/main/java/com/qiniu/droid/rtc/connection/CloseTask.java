package com.qiniu.droid.rtc.connection;

/**
 * Runnable that calls handleNetworkChange2 on the captured connection. It does the same thing as
 * ShutdownTask.
 */
public final class CloseTask implements Runnable {
    public final BasePeerConnection target;

    public CloseTask(BasePeerConnection conn) {
        target = conn;
    }

    public static Runnable create(BasePeerConnection conn) {
        return new CloseTask(conn);
    }

    @Override
    public void run() {
        // The connection is captured at construction, so a later reconnect cannot redirect this
        // call.
        target.handleNetworkChange2();
    }
}
