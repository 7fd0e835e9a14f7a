/*
 * Moves a WebSocket error string from onError onto the client's handler thread. There, reportError
 * wraps it in an RtcException with code 20100 for the client listener.
 */
package com.qiniu.droid.rtc.signal;

public final class ErrorTask implements Runnable {
    public final SignalClient client;
    public final String message;

    public ErrorTask(SignalClient client, String message) {
        this.client = client;
        this.message = message;
    }

    public static Runnable create(SignalClient client, String message) {
        return new ErrorTask(client, message);
    }

    @Override
    public void run() {
        SignalClient.reportError(this.client, this.message);
    }
}
