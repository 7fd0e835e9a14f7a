/*
 * Packages a PubTransport and a list into a Runnable whose run passes both to the static
 * PubTransport.muteTracksTask, which moves that work to the executing thread.
 */
package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to PubTransport.muteTracksTask when run.
 */
public final class InvokeDeliverItemsTask implements Runnable {
    public final PubTransport target;
    /**
     * The element type is unchecked because the List is raw, and the reference is kept as given.
     */
    public final List items;

    public InvokeDeliverItemsTask(PubTransport client, List list) {
        target = client;
        items = list;
    }

    public static Runnable create(PubTransport client, List list) {
        return new InvokeDeliverItemsTask(client, list);
    }

    @Override
    public void run() {
        PubTransport.muteTracksTask(target, items);
    }
}
