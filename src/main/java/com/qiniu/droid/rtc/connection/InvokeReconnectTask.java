package com.qiniu.droid.rtc.connection;

/**
 * Runnable that defers SignalingClient.handleReconnect until an executor runs it.
 */
public final class InvokeReconnectTask implements Runnable {
    public final SignalingClient target;

    public InvokeReconnectTask(SignalingClient client) {
        target = client;
    }

    public static Runnable create(SignalingClient client) {
        return new InvokeReconnectTask(client);
    }

    @Override
    public void run() {
        // The call sees the client's state at run time, not at creation time.
        target.handleReconnect();
    }
}
