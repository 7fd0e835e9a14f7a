/*
 * Stores one PubTransport and, when run, calls that instance's handleAutoReconnect; each run
 * repeats the call on the same object.
 */
package com.qiniu.droid.rtc.connection;

/**
 * Runnable that defers PubTransport.handleAutoReconnect until an executor runs it.
 */
public final class InvokeReconnectTask implements Runnable {
    public final PubTransport target;

    public InvokeReconnectTask(PubTransport client) {
        target = client;
    }

    public static Runnable create(PubTransport client) {
        return new InvokeReconnectTask(client);
    }

    @Override
    public void run() {
        target.handleAutoReconnect();
    }
}
