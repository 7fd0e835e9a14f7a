/*
 * Captures a track-event listener and a Peer; running it forwards both to
 * TrackEventListener.notifyRemoteUserJoined, and it does nothing else.
 */
package com.qiniu.droid.rtc.impl;

import com.qiniu.droid.rtc.room.Peer;

public final class PeerConnectionTask implements Runnable {
    public final QNRTCEngineImpl.TrackEventListener owner;
    public final Peer peer;

    public PeerConnectionTask(QNRTCEngineImpl.TrackEventListener owner, Peer peer) {
        this.owner = owner;
        this.peer = peer;
    }

    /**
     * Static factory that does the same as the constructor, returning the task as a Runnable.
     */
    public static Runnable create(QNRTCEngineImpl.TrackEventListener owner, final Peer peer) {
        return new PeerConnectionTask(owner, peer);
    }

    @Override
    public void run() {
        QNRTCEngineImpl.TrackEventListener.notifyRemoteUserJoined(owner, peer);
    }
}
