/*
 * Holds a listener, a user ID and a raw track list; running it forwards all three to
 * TrackEventListener.notifySubscribed.
 */
package com.qiniu.droid.rtc.impl;

import java.util.List;

public final class TrackSyncTask implements Runnable {
    public final QNRTCEngineImpl.TrackEventListener owner;
    public final String userId;
    public final List tracks;

    public TrackSyncTask(QNRTCEngineImpl.TrackEventListener owner, String userId, List tracks) {
        this.owner = owner;
        this.userId = userId;
        this.tracks = tracks;
    }

    /**
     * The trackInfoList argument becomes the tracks field, and the list reference is kept as
     * given.
     */
    public static Runnable create(QNRTCEngineImpl.TrackEventListener owner, String userId, List trackInfoList) {
        return new TrackSyncTask(owner, userId, trackInfoList);
    }

    @Override
    public void run() {
        QNRTCEngineImpl.TrackEventListener.notifySubscribed(owner, userId, tracks);
    }
}
