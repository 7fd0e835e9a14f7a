/*
 * Keeps a SubTransport and a list until run, then hands them to the static
 * SubTransport.cancelPendingTracks, the same call NotifyDispatchItemsTask makes.
 */
package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to SubTransport.cancelPendingTracks when run.
 */
public final class NotifySubmitItemsTask implements Runnable {
    public final SubTransport target;
    /**
     * Raw and not copied, so its element type is unchecked and later edits are seen.
     */
    public final List items;

    public NotifySubmitItemsTask(SubTransport conn, List list) {
        target = conn;
        items = list;
    }

    public static Runnable create(SubTransport conn, List list) {
        return new NotifySubmitItemsTask(conn, list);
    }

    @Override
    public void run() {
        SubTransport.cancelPendingTracks(target, items);
    }
}
