/*
 * Carries a RoomController and an RtcException to the static RoomController.notifyError, so the
 * error is reported on whichever thread runs this task.
 */
package com.qiniu.droid.rtc.connection;

import com.qiniu.droid.rtc.impl.RtcException;

public final class SessionTask implements Runnable {
    public final RoomController target;
    public final RtcException error;

    public SessionTask(RoomController conn, RtcException exc) {
        target = conn;
        error = exc;
    }

    public static Runnable create(RoomController conn, RtcException exc) {
        return new SessionTask(conn, exc);
    }

    @Override
    public void run() {
        RoomController.notifyError(target, error);
    }
}
