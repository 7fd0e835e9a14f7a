/*
 * Its only state is one SubTransport, and each run calls that object's handleAutoReconnect
 * directly.
 */
package com.qiniu.droid.rtc.connection;

/**
 * Runnable that defers SubTransport.handleAutoReconnect until an executor runs it.
 */
public final class NotifyReconnectTask implements Runnable {
    public final SubTransport target;

    public NotifyReconnectTask(SubTransport conn) {
        target = conn;
    }

    public static Runnable create(SubTransport conn) {
        return new NotifyReconnectTask(conn);
    }

    @Override
    public void run() {
        target.handleAutoReconnect();
    }
}
