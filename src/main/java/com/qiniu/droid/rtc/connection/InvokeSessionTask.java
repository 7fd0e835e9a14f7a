package com.qiniu.droid.rtc.connection;

import com.qiniu.droid.rtc.impl.RtcException;

/**
 * Runnable that carries an RtcException to SignalingClient.invokeSession on the executor's thread.
 */
public final class InvokeSessionTask implements Runnable {
    public final SignalingClient target;
    public final RtcException error;

    public InvokeSessionTask(SignalingClient client, RtcException session) {
        target = client;
        error = session;
    }

    public static Runnable create(SignalingClient client, RtcException session) {
        return new InvokeSessionTask(client, session);
    }

    @Override
    public void run() {
        // The exception is captured at creation and passed on unchanged.
        SignalingClient.invokeSession(target, error);
    }
}
