/*
 * Captures a PubTransport and a list so that PubTransport.removeProducersTask can run later on
 * whatever thread executes this Runnable.
 */
package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to PubTransport.removeProducersTask when run.
 */
public final class InvokeApplyItemsTask implements Runnable {
    public final PubTransport target;
    /**
     * The raw list is held by reference and not copied, so changes the creator makes before run
     * are seen by the task.
     */
    public final List items;

    public InvokeApplyItemsTask(PubTransport client, List list) {
        target = client;
        items = list;
    }

    public static Runnable create(PubTransport client, List list) {
        return new InvokeApplyItemsTask(client, list);
    }

    @Override
    public void run() {
        PubTransport.removeProducersTask(target, items);
    }
}
