/*
 * Defers the static SubTransport.resubscribeLater by storing its transport and list until run is
 * called.
 */
package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to SubTransport.resubscribeLater when run.
 */
public final class NotifyForwardItemsTask implements Runnable {
    public final SubTransport target;
    public final List items;

    public NotifyForwardItemsTask(SubTransport conn, List list) {
        target = conn;
        items = list;
    }

    public static Runnable create(SubTransport conn, List list) {
        return new NotifyForwardItemsTask(conn, list);
    }

    @Override
    public void run() {
        // Running the task again calls resubscribeLater again with the same two references.
        SubTransport.resubscribeLater(target, items);
    }
}
