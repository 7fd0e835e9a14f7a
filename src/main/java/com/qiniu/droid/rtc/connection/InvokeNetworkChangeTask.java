/*
 * Its whole state is the one PubTransport passed in; run invokes that object's own
 * handleRestartIce rather than a static helper.
 */
package com.qiniu.droid.rtc.connection;

/**
 * Runnable that defers PubTransport.handleRestartIce until an executor runs it.
 */
public final class InvokeNetworkChangeTask implements Runnable {
    public final PubTransport target;

    public InvokeNetworkChangeTask(PubTransport client) {
        target = client;
    }

    public static Runnable create(PubTransport client) {
        return new InvokeNetworkChangeTask(client);
    }

    @Override
    public void run() {
        target.handleRestartIce();
    }
}
