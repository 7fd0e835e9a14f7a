/*
 * Holds a SubTransport, a JSON payload and a signal message so that the static
 * SubTransport.handlePcStateSignal can process them later on the executing thread.
 */
package com.qiniu.droid.rtc.connection;

import org.json.JSONObject;

import com.qiniu.droid.rtc.signal.SignalMessage;

/**
 * Runnable that defers SubTransport.handlePcStateSignal with a payload and a message captured at
 * construction.
 */
public final class NotifyMessageTask implements Runnable {
    public final SubTransport target;
    public final JSONObject data;
    public final SignalMessage msg;

    public NotifyMessageTask(SubTransport conn, JSONObject json, SignalMessage message) {
        target = conn;
        data = json;
        msg = message;
    }

    public static Runnable create(SubTransport conn, JSONObject data, SignalMessage message) {
        return new NotifyMessageTask(conn, data, message);
    }

    @Override
    public void run() {
        // The payload comes before the message, in the constructor's order, and both go through
        // unchanged, so a null in either reaches the handler as null.
        SubTransport.handlePcStateSignal(target, data, msg);
    }
}
