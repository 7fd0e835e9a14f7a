/*
 * Queues a one-way notification onto the client's handler thread. sendNotifyTask writes it as a
 * "type=json" frame with no rpcid bookkeeping and no timeout, so no callback ever learns its fate.
 */
package com.qiniu.droid.rtc.signal;

import org.json.JSONObject;

public final class SendNotifyTask implements Runnable {
    public final SignalClient client;
    public final SignalMessage type;
    public final JSONObject message;

    public SendNotifyTask(SignalClient client, SignalMessage type, JSONObject message) {
        this.client = client;
        this.type = type;
        this.message = message;
    }

    public static Runnable create(SignalClient client, SignalMessage type, JSONObject message) {
        return new SendNotifyTask(client, type, message);
    }

    @Override
    public void run() {
        SignalClient.sendNotifyTask(this.client, this.type, this.message);
    }
}
