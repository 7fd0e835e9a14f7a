/*
 * Holds a SubTransport and a list so the static SubTransport.removeFromPendingOrRemote runs with
 * them later, the same call NotifyDeliverItemsTask makes.
 */
package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to SubTransport.removeFromPendingOrRemote when run.
 */
public final class NotifyProcessItemsTask implements Runnable {
    public final SubTransport target;
    /**
     * Kept as given and not copied, so it reflects changes made before run.
     */
    public final List items;

    public NotifyProcessItemsTask(SubTransport conn, List list) {
        target = conn;
        items = list;
    }

    public static Runnable create(SubTransport conn, List list) {
        return new NotifyProcessItemsTask(conn, list);
    }

    @Override
    public void run() {
        SubTransport.removeFromPendingOrRemote(target, items);
    }
}
