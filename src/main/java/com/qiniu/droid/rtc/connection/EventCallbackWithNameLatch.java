package com.qiniu.droid.rtc.connection;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import com.qiniu.droid.rtc.signaling.ResultCallback;
import com.qiniu.droid.rtc.signaling.SignalMessage;

/**
 * ResultCallback that adds a name to the reply and routes it to SignalingClient.handleNamedEvent.
 */
public final class EventCallbackWithNameLatch implements ResultCallback {
    public final String name;
    public final BasePeerConnection.AsyncResult result;
    public final CountDownLatch latch;

    public EventCallbackWithNameLatch(String s, BasePeerConnection.AsyncResult r, CountDownLatch c) {
        name = s;
        result = r;
        latch = c;
    }

    public static ResultCallback create(String name, BasePeerConnection.AsyncResult result, CountDownLatch latch) {
        return new EventCallbackWithNameLatch(name, result, latch);
    }

    @Override
    public void onResult(SignalMessage msg, JSONObject data) {
        // The name, result holder and latch are fixed at creation. Whether the latch is released
        // is decided by handleNamedEvent, so a waiter depends on it.
        SignalingClient.handleNamedEvent(name, result, latch, msg, data);
    }
}
