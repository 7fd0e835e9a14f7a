/*
 * Posts removal of a callback to the client's handler thread. There, removeListenerInternal strips
 * it from every type's set, so the listener map only changes on the thread that reads it in
 * dispatch.
 */
package com.qiniu.droid.rtc.signal;

public final class RemoveListenerTask implements Runnable {
    public final SignalClient client;
    public final ResultCallback listener;

    public RemoveListenerTask(SignalClient client, ResultCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    public static Runnable create(SignalClient client, ResultCallback listener) {
        return new RemoveListenerTask(client, listener);
    }

    @Override
    public void run() {
        SignalClient.removeListenerInternal(this.client, this.listener);
    }
}
