/*
 * Posted by onOpen so that the client listener's onConnected is called on the client's handler
 * thread.
 */
package com.qiniu.droid.rtc.signal;

public final class OpenedTask implements Runnable {
    public final SignalClient client;

    public OpenedTask(SignalClient client) {
        this.client = client;
    }

    public static Runnable create(SignalClient client) {
        return new OpenedTask(client);
    }

    @Override
    public void run() {
        SignalClient.notifyOpened(this.client);
    }
}
