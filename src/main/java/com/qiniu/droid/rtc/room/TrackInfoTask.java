/*
 * Captures a room, a SignalMessage and a JSON object so that RtcRoom.dispatchEvent can run later
 * with exactly those arguments; the fields are final, which fixes the arguments when the task is
 * built.
 */
package com.qiniu.droid.rtc.room;

import com.qiniu.droid.rtc.signal.SignalMessage;

import org.json.JSONObject;

public final class TrackInfoTask implements Runnable {
    public final RtcRoom owner;
    public final JSONObject info;
    public final SignalMessage track;

    public TrackInfoTask(RtcRoom room, SignalMessage msg, JSONObject originalInfo) {
        owner = room;
        track = msg;
        info = originalInfo;
    }

    public static Runnable create(RtcRoom room, SignalMessage msg, JSONObject originalInfo) {
        return new TrackInfoTask(room, msg, originalInfo);
    }

    @Override
    public void run() {
        RtcRoom.dispatchEvent(owner, track, info);
    }
}
