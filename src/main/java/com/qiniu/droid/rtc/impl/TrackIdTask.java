package com.qiniu.droid.rtc.impl;

/**
 * Holds a listener and a string; running it passes that string to
 * TrackEventListener.notifyKickedOut.
 */
public final class TrackIdTask implements Runnable {
    public final QNRTCEngineImpl.TrackEventListener owner;
    public final String trackId;

    public TrackIdTask(QNRTCEngineImpl.TrackEventListener owner, String trackId) {
        this.owner = owner;
        this.trackId = trackId;
    }

    /**
     * Static factory that does the same as the constructor, returning the task as a Runnable.
     */
    public static Runnable create(QNRTCEngineImpl.TrackEventListener owner, String trackId) {
        return new TrackIdTask(owner, trackId);
    }

    @Override
    public void run() {
        QNRTCEngineImpl.TrackEventListener.notifyKickedOut(owner, trackId);
    }
}
