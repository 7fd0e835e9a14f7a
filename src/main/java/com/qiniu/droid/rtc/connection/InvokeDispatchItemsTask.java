package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to SignalingClient.dispatchItems when run.
 */
public final class InvokeDispatchItemsTask implements Runnable {
    public final SignalingClient target;
    public final List items;

    public InvokeDispatchItemsTask(SignalingClient client, List list) {
        target = client;
        items = list;
    }

    public static Runnable create(SignalingClient client, List list) {
        return new InvokeDispatchItemsTask(client, list);
    }

    @Override
    public void run() {
        // The list is not copied, so changes made after creation are visible here.
        SignalingClient.dispatchItems(target, items);
    }
}
