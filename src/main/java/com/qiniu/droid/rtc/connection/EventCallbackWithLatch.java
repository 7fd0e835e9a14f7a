package com.qiniu.droid.rtc.connection;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import com.qiniu.droid.rtc.signaling.EventCallback;
import com.qiniu.droid.rtc.signaling.SignalMessage;
import com.qiniu.droid.rtc.impl.RtcException;

/**
 * EventCallback that forwards a signaling reply together with the caller's AsyncResult holder and
 * latch.
 */
public final class EventCallbackWithLatch implements EventCallback {
    public final BasePeerConnection.AsyncResult result;
    public final CountDownLatch latch;

    public EventCallbackWithLatch(BasePeerConnection.AsyncResult asyncResult, CountDownLatch countDownLatch) {
        result = asyncResult;
        latch = countDownLatch;
    }

    public static EventCallback create(BasePeerConnection.AsyncResult result, CountDownLatch latch) {
        return new EventCallbackWithLatch(result, latch);
    }

    @Override
    public void onEvent(SignalMessage msg, RtcException exp, JSONObject data) {
        // The message, exception and data are passed straight to handleSignalResponse. Whether the
        // latch is released on success or on failure is decided there, not here.
        BasePeerConnection.handleSignalResponse(result, latch, msg, exp, data);
    }
}
