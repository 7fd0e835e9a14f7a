/*
 * Queues a request onto the client's handler thread, where sendMessageTask registers a timeout
 * keyed by the message's rpcid and then writes the frame. The callback later receives either the
 * reply carrying that rpcid or a timeout error after timeout milliseconds, whichever comes first.
 */
package com.qiniu.droid.rtc.signal;

import org.json.JSONObject;

public final class SendMessageTask implements Runnable {
    public final SignalClient client;
    public final SignalMessage type;
    public final JSONObject message;
    public final EventCallback callback;
    public final long timeout;

    public SendMessageTask(SignalClient client, SignalMessage type, JSONObject message, EventCallback callback, long timeout) {
        this.client = client;
        this.type = type;
        this.message = message;
        this.callback = callback;
        this.timeout = timeout;
    }

    public static Runnable create(SignalClient client, SignalMessage type, JSONObject message, EventCallback callback, long timeout) {
        return new SendMessageTask(client, type, message, callback, timeout);
    }

    @Override
    public void run() {
        SignalClient.sendMessageTask(this.client, this.type, this.message, this.callback, this.timeout);
    }
}
