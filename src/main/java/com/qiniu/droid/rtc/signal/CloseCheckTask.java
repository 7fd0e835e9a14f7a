/*
 * Posted by SignalClient.onClosed so that the choice between reconnecting and reporting a
 * disconnection runs on the client's handler thread.
 */
package com.qiniu.droid.rtc.signal;

public final class CloseCheckTask implements Runnable {
    public final SignalClient client;

    public CloseCheckTask(SignalClient client) {
        this.client = client;
    }

    public static Runnable create(SignalClient client) {
        return new CloseCheckTask(client);
    }

    @Override
    public void run() {
        SignalClient.checkConnection(this.client);
    }
}
