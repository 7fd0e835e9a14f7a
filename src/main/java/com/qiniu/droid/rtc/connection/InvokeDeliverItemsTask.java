package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to SignalingClient.deliverItems when run.
 */
public final class InvokeDeliverItemsTask implements Runnable {
    public final SignalingClient target;
    public final List items;

    public InvokeDeliverItemsTask(SignalingClient client, List list) {
        target = client;
        items = list;
    }

    public static Runnable create(SignalingClient client, List list) {
        return new InvokeDeliverItemsTask(client, list);
    }

    @Override
    public void run() {
        // The list is passed by reference, so it must not be changed before the task runs.
        SignalingClient.deliverItems(target, items);
    }
}
