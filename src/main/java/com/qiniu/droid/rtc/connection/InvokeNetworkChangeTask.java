package com.qiniu.droid.rtc.connection;

/**
 * Runnable that defers SignalingClient.handleNetworkChange until an executor runs it.
 */
public final class InvokeNetworkChangeTask implements Runnable {
    public final SignalingClient target;

    public InvokeNetworkChangeTask(SignalingClient client) {
        target = client;
    }

    public static Runnable create(SignalingClient client) {
        return new InvokeNetworkChangeTask(client);
    }

    @Override
    public void run() {
        // The call takes no arguments, so all the information it needs comes from the client's own
        // state when it runs.
        target.handleNetworkChange();
    }
}
