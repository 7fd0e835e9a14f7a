/*
 * Carries one raw text frame from the WebSocket callback onto the client's handler thread. There,
 * processMessage splits it at the first '=' into a type and a JSON body and dispatches it.
 */
package com.qiniu.droid.rtc.signal;

public final class ProcessMessageTask implements Runnable {
    public final SignalClient client;
    public final String message;

    public ProcessMessageTask(SignalClient client, String message) {
        this.client = client;
        this.message = message;
    }

    public static Runnable create(SignalClient client, String message) {
        return new ProcessMessageTask(client, message);
    }

    @Override
    public void run() {
        SignalClient.processMessageTask(this.client, this.message);
    }
}
