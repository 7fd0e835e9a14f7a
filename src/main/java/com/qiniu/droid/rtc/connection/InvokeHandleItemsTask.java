package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to SignalingClient.handleItems when run.
 */
public final class InvokeHandleItemsTask implements Runnable {
    public final SignalingClient target;
    public final List items;

    public InvokeHandleItemsTask(SignalingClient client, List list) {
        target = client;
        items = list;
    }

    public static Runnable create(SignalingClient client, List list) {
        return new InvokeHandleItemsTask(client, list);
    }

    @Override
    public void run() {
        // The list is shared by reference with the creator of the task.
        SignalingClient.handleItems(target, items);
    }
}
