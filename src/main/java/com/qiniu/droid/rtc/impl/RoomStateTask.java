/*
 * Carries an engine and a room state as a Runnable whose run passes both to
 * QNRTCEngineImpl.dispatchRoomState, so the dispatch can be queued and run later.
 */
package com.qiniu.droid.rtc.impl;

import com.qiniu.droid.rtc.QNRoomState;

public final class RoomStateTask implements Runnable {
    public final QNRTCEngineImpl owner;
    public final QNRoomState state;

    public static Runnable create(QNRTCEngineImpl owner, QNRoomState state) {
        return new RoomStateTask(owner, state);
    }

    @Override
    public void run() {
        QNRTCEngineImpl.dispatchRoomState(owner, state);
    }

    public RoomStateTask(QNRTCEngineImpl owner, QNRoomState state) {
        this.owner = owner;
        this.state = state;
    }
}
