/*
 * Captures a room, a signal message, an index, a JSON params object and a listener, so that one
 * call to RtcRoom.dispatchAuthResult can run later with exactly those arguments. All fields are
 * final, which fixes the arguments when the task is built.
 */
package com.qiniu.droid.rtc.room;

import com.qiniu.droid.rtc.impl.RtcException;
import com.qiniu.droid.rtc.signal.SignalMessage;

import org.json.JSONObject;

public final class ParamsTask implements Runnable {
    public final RtcException listener;
    public final JSONObject data;
    public final int index;
    public final SignalMessage track;
    public final RtcRoom owner;

    public ParamsTask(RtcRoom room, SignalMessage msg, int idx, JSONObject params, RtcException msgListener) {
        owner = room;
        track = msg;
        index = idx;
        data = params;
        listener = msgListener;
    }

    public static Runnable create(RtcRoom room, SignalMessage msg, int idx, JSONObject params, RtcException msgListener) {
        return new ParamsTask(room, msg, idx, params, msgListener);
    }

    @Override
    public void run() {
        RtcRoom.dispatchAuthResult(owner, track, index, data, listener);
    }
}
