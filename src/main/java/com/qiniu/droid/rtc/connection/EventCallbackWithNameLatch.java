/*
 * Binds a name, a RoomController.AsyncResult and a CountDownLatch to a ResultCallback, so that
 * when a signal message arrives the static PubTransport.onPubPcEvent receives them together with
 * the message and its JSON payload.
 */
package com.qiniu.droid.rtc.connection;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import com.qiniu.droid.rtc.signal.ResultCallback;
import com.qiniu.droid.rtc.signal.SignalMessage;

/**
 * ResultCallback that adds a name to the reply and routes it to PubTransport.onPubPcEvent.
 */
public final class EventCallbackWithNameLatch implements ResultCallback {
    public final String name;
    public final RoomController.AsyncResult result;
    public final CountDownLatch latch;

    public EventCallbackWithNameLatch(String s, RoomController.AsyncResult r, CountDownLatch c) {
        name = s;
        result = r;
        latch = c;
    }

    public static ResultCallback create(String name, RoomController.AsyncResult result, CountDownLatch latch) {
        return new EventCallbackWithNameLatch(name, result, latch);
    }

    @Override
    public void onMessage(SignalMessage msg, JSONObject data) {
        // Values go through unchanged, and this class keeps no state of its own between messages.
        PubTransport.onPubPcEvent(name, result, latch, msg, data);
    }
}
