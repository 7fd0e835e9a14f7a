/*
 * Binds a name, a RoomController.AsyncResult and a CountDownLatch to a ResultCallback for the
 * subscribe side, so each incoming signal message and its JSON payload is handed with them to the
 * static SubTransport.onSubPcSignal.
 */
package com.qiniu.droid.rtc.connection;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import com.qiniu.droid.rtc.signal.ResultCallback;
import com.qiniu.droid.rtc.signal.SignalMessage;

/**
 * ResultCallback like EventCallbackWithNameLatch, but it routes to
 * SubTransport.onSubPcSignal instead of the PubTransport one.
 */
public final class EventCallbackWithNameLatchAlt implements ResultCallback {
    public final String name;
    public final RoomController.AsyncResult result;
    public final CountDownLatch latch;

    public EventCallbackWithNameLatchAlt(String s, RoomController.AsyncResult r, CountDownLatch c) {
        name = s;
        result = r;
        latch = c;
    }

    public static ResultCallback create(String name, RoomController.AsyncResult result, CountDownLatch latch) {
        return new EventCallbackWithNameLatchAlt(name, result, latch);
    }

    @Override
    public void onMessage(SignalMessage msg, JSONObject data) {
        // The argument order, name first and payload last, is the same as in the publish-side
        // callback; only the static target differs.
        SubTransport.onSubPcSignal(name, result, latch, msg, data);
    }
}
