/*
 * Holds a PubTransport, a JSON payload and a signal message so that the static
 * PubTransport.onPubPcSignal can process them later on the executing thread.
 */
package com.qiniu.droid.rtc.connection;

import org.json.JSONObject;

import com.qiniu.droid.rtc.signal.SignalMessage;

/**
 * Runnable that defers PubTransport.onPubPcSignal with a JSON payload and a signal message captured at
 * construction.
 */
public final class InvokeWithMessageTask implements Runnable {
    public final PubTransport target;
    public final JSONObject data;
    public final SignalMessage msg;

    public InvokeWithMessageTask(PubTransport client, JSONObject json, SignalMessage message) {
        target = client;
        data = json;
        msg = message;
    }

    public static Runnable create(PubTransport client, JSONObject data, SignalMessage message) {
        return new InvokeWithMessageTask(client, data, message);
    }

    @Override
    public void run() {
        // The payload comes before the message here, in the constructor's order, and both are
        // passed unchanged, so a null in either reaches the handler as null.
        PubTransport.onPubPcSignal(target, data, msg);
    }
}
