package com.qiniu.droid.rtc.connection;

/**
 * Runnable that defers ConnectionManager.handleReconnect until an executor runs it.
 */
public final class NotifyReconnectTask implements Runnable {
    public final ConnectionManager target;

    public NotifyReconnectTask(ConnectionManager conn) {
        target = conn;
    }

    public static Runnable create(ConnectionManager conn) {
        return new NotifyReconnectTask(conn);
    }

    @Override
    public void run() {
        // The call reads the manager's state at run time.
        target.handleReconnect();
    }
}
