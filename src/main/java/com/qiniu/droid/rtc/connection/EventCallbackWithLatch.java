/*
 * Wraps a signalling reply callback so that the reply's message, exception and JSON payload reach
 * the static RoomController.handleSignalResponse, along with a result holder and latch captured
 * when the callback was made.
 */
package com.qiniu.droid.rtc.connection;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import com.qiniu.droid.rtc.signal.EventCallback;
import com.qiniu.droid.rtc.signal.SignalMessage;
import com.qiniu.droid.rtc.impl.RtcException;

public final class EventCallbackWithLatch implements EventCallback {
    public final RoomController.AsyncResult result;
    public final CountDownLatch latch;

    public EventCallbackWithLatch(RoomController.AsyncResult asyncResult, CountDownLatch countDownLatch) {
        result = asyncResult;
        latch = countDownLatch;
    }

    public static EventCallback create(RoomController.AsyncResult result, CountDownLatch latch) {
        return new EventCallbackWithLatch(result, latch);
    }

    @Override
    public void onResponse(SignalMessage msg, RtcException exp, JSONObject data) {
        // The exception and payload are passed on unchanged, so any null check on them belongs to
        // the static handler.
        RoomController.handleSignalResponse(result, latch, msg, exp, data);
    }
}
