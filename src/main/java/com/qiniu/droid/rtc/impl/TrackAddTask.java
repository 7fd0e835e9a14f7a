/*
 * Holds a listener, a user ID and a raw track list; running it forwards all three to
 * TrackEventListener.notifyRemotePublished.
 */
package com.qiniu.droid.rtc.impl;

import java.util.List;

public final class TrackAddTask implements Runnable {
    public final QNRTCEngineImpl.TrackEventListener owner;
    public final String userId;
    /**
     * Stores the caller's list reference, so changes made to that list before run are what gets
     * delivered.
     */
    public final List tracks;

    public TrackAddTask(QNRTCEngineImpl.TrackEventListener owner, String userId, List tracks) {
        this.owner = owner;
        this.userId = userId;
        this.tracks = tracks;
    }

    public static Runnable create(QNRTCEngineImpl.TrackEventListener owner, String userId, List tracks) {
        return new TrackAddTask(owner, userId, tracks);
    }

    @Override
    public void run() {
        QNRTCEngineImpl.TrackEventListener.notifyRemotePublished(owner, userId, tracks);
    }
}
