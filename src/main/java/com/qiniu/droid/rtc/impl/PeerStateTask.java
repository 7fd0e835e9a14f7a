/*
 * Captures a track-event listener and a Peer; running it forwards both to
 * TrackEventListener.notifyRemoteUserLeft.
 */
package com.qiniu.droid.rtc.impl;

import com.qiniu.droid.rtc.room.Peer;

public final class PeerStateTask implements Runnable {
    public final QNRTCEngineImpl.TrackEventListener owner;
    public final Peer peer;

    public PeerStateTask(QNRTCEngineImpl.TrackEventListener owner, Peer peer) {
        this.owner = owner;
        this.peer = peer;
    }

    /**
     * Static factory that does the same as the constructor, returning the task as a Runnable.
     */
    public static Runnable create(QNRTCEngineImpl.TrackEventListener owner, Peer peer) {
        return new PeerStateTask(owner, peer);
    }

    @Override
    public void run() {
        QNRTCEngineImpl.TrackEventListener.notifyRemoteUserLeft(owner, peer);
    }
}
