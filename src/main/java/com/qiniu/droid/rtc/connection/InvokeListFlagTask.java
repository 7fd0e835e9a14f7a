/*
 * Defers the static PubTransport.addProducersTask, keeping its transport, list and boolean
 * arguments until an executor runs this task; none of them is checked or changed here.
 */
package com.qiniu.droid.rtc.connection;

import java.util.List;

public final class InvokeListFlagTask implements Runnable {
    public final PubTransport target;
    public final List items;
    public final boolean flag;

    public InvokeListFlagTask(PubTransport client, List list, boolean prev) {
        target = client;
        items = list;
        flag = prev;
    }

    public static Runnable create(PubTransport client, List list, boolean prev) {
        return new InvokeListFlagTask(client, list, prev);
    }

    @Override
    public void run() {
        // The flag goes through as the third argument exactly as it was captured at construction.
        PubTransport.addProducersTask(target, items, flag);
    }
}
