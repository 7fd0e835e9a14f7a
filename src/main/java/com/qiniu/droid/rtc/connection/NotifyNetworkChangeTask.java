/*
 * Its only state is the SubTransport passed in; run calls that object's own handleRestartIce
 * instead of a static helper and repeats the call on each run.
 */
package com.qiniu.droid.rtc.connection;

/**
 * Runnable that defers SubTransport.handleRestartIce until an executor runs it.
 */
public final class NotifyNetworkChangeTask implements Runnable {
    public final SubTransport target;

    public NotifyNetworkChangeTask(SubTransport conn) {
        target = conn;
    }

    public static Runnable create(SubTransport conn) {
        return new NotifyNetworkChangeTask(conn);
    }

    @Override
    public void run() {
        target.handleRestartIce();
    }
}
