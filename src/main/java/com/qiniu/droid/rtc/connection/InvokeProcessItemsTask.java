package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to PubTransport.republishOnMediaErrorTask when run.
 */
public final class InvokeProcessItemsTask implements Runnable {
    public final PubTransport target;
    public final List items;

    public InvokeProcessItemsTask(PubTransport client, List list) {
        target = client;
        items = list;
    }

    public static Runnable create(PubTransport client, List list) {
        return new InvokeProcessItemsTask(client, list);
    }

    @Override
    public void run() {
        // The list is not copied, so changes made after creation are visible here.
        PubTransport.republishOnMediaErrorTask(target, items);
    }
}
