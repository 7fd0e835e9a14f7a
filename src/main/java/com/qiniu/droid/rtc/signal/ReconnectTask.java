/*
 * Posted with a one-second delay by scheduleReconnect; reconnect then retries the WebSocket unless
 * the client is closed or already connected.
 */
package com.qiniu.droid.rtc.signal;

public final class ReconnectTask implements Runnable {
    public final SignalClient client;

    public ReconnectTask(SignalClient client) {
        this.client = client;
    }

    public static Runnable create(SignalClient client) {
        return new ReconnectTask(client);
    }

    @Override
    public void run() {
        SignalClient.reconnect(this.client);
    }
}
