/*
 * Holds a listener and a raw track list; running it forwards both to
 * TrackEventListener.notifyLocalPublished.
 */
package com.qiniu.droid.rtc.impl;

import java.util.List;

public final class TrackListTask implements Runnable {
    public final QNRTCEngineImpl.TrackEventListener owner;
    /**
     * Stores the caller's list reference, so later changes to that list are seen at run time.
     */
    public final List tracks;

    public TrackListTask(QNRTCEngineImpl.TrackEventListener owner, List tracks) {
        this.owner = owner;
        this.tracks = tracks;
    }

    public static Runnable create(QNRTCEngineImpl.TrackEventListener owner, List tracks) {
        return new TrackListTask(owner, tracks);
    }

    @Override
    public void run() {
        QNRTCEngineImpl.TrackEventListener.notifyLocalPublished(owner, tracks);
    }
}
