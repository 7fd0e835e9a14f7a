/*
 * Holds a PubTransport and a list so that the static PubTransport.retryPublishTracksTask can be
 * called with them later on the executing thread.
 */
package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to PubTransport.retryPublishTracksTask when run.
 */
public final class InvokeHandleItemsTask implements Runnable {
    public final PubTransport target;
    public final List items;

    public InvokeHandleItemsTask(PubTransport client, List list) {
        target = client;
        items = list;
    }

    public static Runnable create(PubTransport client, List list) {
        return new InvokeHandleItemsTask(client, list);
    }

    @Override
    public void run() {
        // Each run forwards the same two references, so running the task twice repeats the call
        // with the same list.
        PubTransport.retryPublishTracksTask(target, items);
    }
}
