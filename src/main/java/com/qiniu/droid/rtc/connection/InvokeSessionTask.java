/*
 * Holds a PubTransport and an RtcException so that the static PubTransport.notifyError receives
 * the pair later, on whatever thread runs this task.
 */
package com.qiniu.droid.rtc.connection;

import com.qiniu.droid.rtc.impl.RtcException;

/**
 * Runnable that carries an RtcException to PubTransport.notifyError on the executor's thread.
 */
public final class InvokeSessionTask implements Runnable {
    public final PubTransport target;
    public final RtcException error;

    public InvokeSessionTask(PubTransport client, RtcException session) {
        target = client;
        error = session;
    }

    public static Runnable create(PubTransport client, RtcException session) {
        return new InvokeSessionTask(client, session);
    }

    @Override
    public void run() {
        // The error is passed as stored, so a null given at construction reaches notifyError as
        // null.
        PubTransport.notifyError(target, error);
    }
}
