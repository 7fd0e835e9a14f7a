/*
 * Posted by SignalClient.connect; on the client's handler thread, connectTask parses the access
 * token and opens the WebSocket.
 */
package com.qiniu.droid.rtc.signal;

public final class ConnectTask implements Runnable {
    public final SignalClient client;

    public ConnectTask(SignalClient client) {
        this.client = client;
    }

    public static Runnable create(SignalClient client) {
        return new ConnectTask(client);
    }

    @Override
    public void run() {
        SignalClient.connectTask(this.client);
    }
}
