/*
 * Carries a set of message types and a callback onto the client's handler thread. There, run
 * passes them to SignalClient.addListenersInternal, so the dispatcher's listener map changes on
 * the same thread that dispatches incoming messages.
 */
package com.qiniu.droid.rtc.signal;

import java.util.Set;

public final class AddListenersTask implements Runnable {
    public final SignalClient client;
    public final Set types;
    public final ResultCallback listener;

    public AddListenersTask(SignalClient client, Set types, ResultCallback listener) {
        this.client = client;
        this.types = types;
        this.listener = listener;
    }

    public static Runnable create(SignalClient client, Set types, ResultCallback listener) {
        return new AddListenersTask(client, types, listener);
    }

    @Override
    public void run() {
        SignalClient.addListenersInternal(this.client, this.types, this.listener);
    }
}
