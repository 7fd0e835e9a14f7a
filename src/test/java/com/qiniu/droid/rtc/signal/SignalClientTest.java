package com.qiniu.droid.rtc.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.Base64;
import com.qiniu.droid.rtc.impl.RtcException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signalling client on its own handler threads: the token's rules, replies matched by rpcid, timeouts, listeners. */
@RunWith(RobolectricTestRunner.class)
public class SignalClientTest {

    private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(16);
    private final SignalClient client = new SignalClient(true, new SignalClientListener() {
        @Override public void onError(RtcException error) { events.add(error); }
        @Override public void onConnected() { events.add("connected"); }
        @Override public void onReconnecting() { events.add("reconnecting"); }
        @Override public void onDisconnected() { events.add("disconnected"); }
    });

    @After
    public void tearDown() {
        client.destroy();
    }

    private Object next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    /** Waits until the client's handler thread has run all that was posted before. */
    private void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        client.handler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static String token(String payload) {
        return "key." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP) + ".sign";
    }

    @Test
    public void badTokensAreRefusedWithCode20110() throws Exception {
        for (String bad : new String[] {"a.b", "a.%%%.c", token("not json")}) {
            client.connect(bad);
            assertEquals(20110, ((RtcException) next()).getCode());
        }
        client.connect(token("{\"signalingurl2\":\"ws://127.0.0.1:1/signal\"}"));
        drain();
        assertEquals("ws://127.0.0.1:1/signal", client.signalingUrl);
        assertNull(events.poll());
    }

    @Test
    public void replyGoesToItsRequestByRpcIdAndAnUnansweredOneTimesOut() throws Exception {
        JSONObject request = new JSONObject();
        client.sendMessageWithTimeout(SignalMessage.AUTH, request, (type, error, result) -> events.add(error), 60000);
        drain();
        String rpcId = request.getString("rpcid");
        assertTrue(rpcId.startsWith("android-"));
        client.onMessage("auth-res={\"rpcid\":\"" + rpcId + "\",\"code\":10001,\"error\":\"invalid token\"}");
        RtcException answer = (RtcException) next();
        assertEquals(10001, answer.getCode());

        client.sendMessageWithTimeout(SignalMessage.PUB_TRACKS, new JSONObject(), (type, error, result) -> events.add(error), 50);
        drain();
        SystemClock.sleep(100);
        assertEquals(20102, ((RtcException) next()).getCode());
    }

    @Test
    public void aReplyThatComesAsItsRequestTimesOutIsNotAnsweredTwice() throws Exception {
        CountDownLatch timedOut = new CountDownLatch(1);
        CountDownLatch replied = new CountDownLatch(1);
        JSONObject request = new JSONObject();
        client.sendMessageWithTimeout(SignalMessage.AUTH, request, (type, error, result) -> {
            events.add(error);
            if (error.getCode() == 20102) {
                timedOut.countDown();
                try {
                    // the reply comes while the timeout is still being handled
                    replied.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, 50);
        drain();
        SystemClock.sleep(100);
        assertTrue(timedOut.await(5, TimeUnit.SECONDS));
        client.onMessage("auth-res={\"rpcid\":\"" + request.getString("rpcid") + "\",\"code\":0}");
        drain();
        replied.countDown();

        assertEquals(20102, ((RtcException) next()).getCode());
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void otherMessagesReachTheirTypesListenersUntilRemoved() throws Exception {
        ResultCallback listener = (type, result) -> events.add(type);
        client.addListeners(Collections.singleton(SignalMessage.ON_PLAYER_IN), listener);
        client.onMessage("on-player-in={\"playerid\":\"second\"}");
        client.onMessage("no-such-type={}");
        assertEquals(SignalMessage.ON_PLAYER_IN, next());
        client.removeListener(listener);
        client.onMessage("on-player-in={\"playerid\":\"third\"}");
        drain();
        assertNull(events.poll());
    }
}
