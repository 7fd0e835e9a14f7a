/*
 * Keeps a SubTransport and a list until run, then passes them to the same static
 * SubTransport.handleSubTracks that NotifyApplyItemsTask uses.
 */
package com.qiniu.droid.rtc.connection;

import java.util.List;

/**
 * Runnable that hands the captured list to SubTransport.handleSubTracks when run.
 */
public final class NotifyHandleItemsTask implements Runnable {
    public final SubTransport target;
    /**
     * Stored by reference, so the list as it stands at run time is what gets handled.
     */
    public final List items;

    public NotifyHandleItemsTask(SubTransport conn, List list) {
        target = conn;
        items = list;
    }

    public static Runnable create(SubTransport conn, List list) {
        return new NotifyHandleItemsTask(conn, list);
    }

    @Override
    public void run() {
        SubTransport.handleSubTracks(target, items);
    }
}
