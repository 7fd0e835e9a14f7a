package com.qiniu.droid.rtc.connection;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import com.qiniu.droid.rtc.signaling.ResultCallback;
import com.qiniu.droid.rtc.signaling.SignalMessage;

/**
 * ResultCallback like EventCallbackWithNameLatch, but it routes to
 * ConnectionManager.handleNamedEvent instead of the SignalingClient one.
 */
public final class EventCallbackWithNameLatchAlt implements ResultCallback {
    public final String name;
    public final BasePeerConnection.AsyncResult result;
    public final CountDownLatch latch;

    public EventCallbackWithNameLatchAlt(String s, BasePeerConnection.AsyncResult r, CountDownLatch c) {
        name = s;
        result = r;
        latch = c;
    }

    public static ResultCallback create(String name, BasePeerConnection.AsyncResult result, CountDownLatch latch) {
        return new EventCallbackWithNameLatchAlt(name, result, latch);
    }

    @Override
    public void onResult(SignalMessage msg, JSONObject data) {
        // The name, result holder and latch are fixed at creation. Whether the latch is released
        // is decided by handleNamedEvent.
        ConnectionManager.handleNamedEvent(name, result, latch, msg, data);
    }
}
