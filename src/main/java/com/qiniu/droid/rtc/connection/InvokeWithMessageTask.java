package com.qiniu.droid.rtc.connection;

import org.json.JSONObject;

import com.qiniu.droid.rtc.signaling.SignalMessage;

/**
 * Runnable that defers invokeMessage with a JSON payload and a signal message captured at
 * construction.
 */
public final class InvokeWithMessageTask implements Runnable {
    public final SignalingClient target;
    public final JSONObject data;
    public final SignalMessage msg;

    public InvokeWithMessageTask(SignalingClient client, JSONObject json, SignalMessage message) {
        target = client;
        data = json;
        msg = message;
    }

    public static Runnable create(SignalingClient client, JSONObject data, SignalMessage message) {
        return new InvokeWithMessageTask(client, data, message);
    }

    @Override
    public void run() {
        // Both the payload and the message are the same objects the task was built with. Changing
        // them before the task runs changes what is delivered.
        SignalingClient.invokeMessage(target, data, msg);
    }
}
