/*
 * Holds a SubTransport and a list so that the static SubTransport.cancelPendingTracks receives
 * both on the thread that later runs this task.
 */
package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to SubTransport.cancelPendingTracks when run.
 */
public final class NotifyDispatchItemsTask implements Runnable {
    public final SubTransport target;
    /**
     * The list is the caller's own object, so later changes to it reach the task.
     */
    public final List items;

    public NotifyDispatchItemsTask(SubTransport conn, List list) {
        target = conn;
        items = list;
    }

    public static Runnable create(SubTransport conn, List list) {
        return new NotifyDispatchItemsTask(conn, list);
    }

    @Override
    public void run() {
        SubTransport.cancelPendingTracks(target, items);
    }
}
