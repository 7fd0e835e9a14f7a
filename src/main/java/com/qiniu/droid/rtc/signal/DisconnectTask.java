/*
 * Runs disconnectInternal on the client's handler thread and carries the latch that
 * disconnectAndWait blocks on. The latch is counted down after the connection is closed and
 * pending timeouts are cleared, which releases the waiting caller.
 */
package com.qiniu.droid.rtc.signal;

import java.util.concurrent.CountDownLatch;

public final class DisconnectTask implements Runnable {
    public final SignalClient client;
    public final CountDownLatch latch;

    public DisconnectTask(SignalClient client, CountDownLatch latch) {
        this.client = client;
        this.latch = latch;
    }

    public static Runnable create(SignalClient client, CountDownLatch latch) {
        return new DisconnectTask(client, latch);
    }

    @Override
    public void run() {
        SignalClient.disconnectInternal(this.client, latch);
    }
}
