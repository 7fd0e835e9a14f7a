package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to ConnectionManager.deliverItems when run.
 */
public final class NotifyDeliverItemsTask implements Runnable {
    public final ConnectionManager target;
    public final List items;

    public NotifyDeliverItemsTask(ConnectionManager conn, List list) {
        target = conn;
        items = list;
    }

    public static Runnable create(ConnectionManager conn, List list) {
        return new NotifyDeliverItemsTask(conn, list);
    }

    @Override
    public void run() {
        // The list is not copied, so changes made after creation are visible here.
        ConnectionManager.deliverItems(target, items);
    }
}
