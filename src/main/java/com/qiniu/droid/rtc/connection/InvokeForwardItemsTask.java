/*
 * Defers the static PubTransport.publishTracksOnRestartTask by holding its transport and list
 * arguments until an executor calls run.
 */
package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to PubTransport.publishTracksOnRestartTask when run.
 */
public final class InvokeForwardItemsTask implements Runnable {
    public final PubTransport target;
    /**
     * Raw and not copied, so the task sees later edits to this list and cannot check its element
     * type.
     */
    public final List items;

    public InvokeForwardItemsTask(PubTransport client, List list) {
        target = client;
        items = list;
    }

    public static Runnable create(PubTransport client, List list) {
        return new InvokeForwardItemsTask(client, list);
    }

    @Override
    public void run() {
        PubTransport.publishTracksOnRestartTask(target, items);
    }
}
