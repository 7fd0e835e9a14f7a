package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to SignalingClient.processItems when run.
 */
public final class InvokeProcessItemsTask implements Runnable {
    public final SignalingClient target;
    public final List items;

    public InvokeProcessItemsTask(SignalingClient client, List list) {
        target = client;
        items = list;
    }

    public static Runnable create(SignalingClient client, List list) {
        return new InvokeProcessItemsTask(client, list);
    }

    @Override
    public void run() {
        // The list is not copied, so changes made after creation are visible here.
        SignalingClient.processItems(target, items);
    }
}
