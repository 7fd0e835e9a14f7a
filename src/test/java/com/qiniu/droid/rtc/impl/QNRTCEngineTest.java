package com.qiniu.droid.rtc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNRTCEngineEventListener;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.model.QNAudioDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine that QNRTCEngine hands out, through its own room, signalling and listener threads. */
@RunWith(RobolectricTestRunner.class)
public class QNRTCEngineTest {
    /**
     * Room states, error codes and audio routes share one list. Error codes are the only Integer
     * entries, which is how awaitError finds them.
     */
    private final List<Object> events = new ArrayList<>();
    private QNRTCEngine engine;

    private final QNRTCEngineEventListener listener = new QNRTCEngineEventListener() {
        @Override public void onRoomStateChanged(QNRoomState state) { events.add(state); }
        @Override public void onError(int errorCode, String description) { events.add(errorCode); }
        @Override public void onLocalPublished(List<QNTrackInfo> trackInfoList) { }
        @Override public void onRemotePublished(String userId, List<QNTrackInfo> trackInfoList) { }
        @Override public void onSubscribed(String userId, List<QNTrackInfo> trackInfoList) { }
        @Override public void onRemoteUnpublished(String userId, List<QNTrackInfo> trackInfoList) { }
        @Override public void onRemoteUserJoined(String userId, String userData) { }
        @Override public void onRemoteUserLeft(String userId) { }
        @Override public void onRemoteUserMuted(String userId, List<QNTrackInfo> trackInfoList) { }
        @Override public void onCreateMergeJobSuccess(String mergeJobId) { }
        @Override public void onKickedOut(String userId) { }
        @Override public void onStatisticsUpdated(QNStatisticsReport report) { }
        @Override public void onAudioRouteChanged(QNAudioDevice routing) { events.add(routing); }
    };

    @After
    public void tearDown() {
        // Null when the test failed before createEngine returned.
        if (engine != null) {
            engine.destroy();
        }
    }

    /** Runs the main looper until the listener has heard an error, or 5 s pass. */
    private void awaitError() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Gives up after 5 s without failing, and the assertions then report what is missing.
        while (events.stream().noneMatch(e -> e instanceof Integer) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void publishingBeforeTheRoomIsJoinedIsRefusedWith20500() throws InterruptedException {
        engine = QNRTCEngine.createEngine(RuntimeEnvironment.getApplication(), new QNRTCSetting(), listener);

        engine.publish();
        awaitError();

        assertEquals(QNRoomState.IDLE, engine.getRoomState());
        // Only the code is kept; the description is not recorded.
        assertTrue(events.contains(20500));
    }

    @Test
    public void aRoomTokenThatIsNoTokenEndsTheJoinWith20103() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        engine = QNRTCEngine.createEngine(context, new QNRTCSetting(), listener);
        // The rest of this test relies on the engine being the implementation in this package.
        assertTrue(engine instanceof QNRTCEngineImpl);

        engine.joinRoom("not-a-room-token");
        awaitError();

        assertEquals(QNRoomState.IDLE, engine.getRoomState());
        List<Object> seen = new ArrayList<>(events);
        // The audio route event is dropped, so only room states and the error code are compared in
        // order. remove(Object) drops just the first occurrence.
        seen.remove(QNAudioDevice.SPEAKER_PHONE);
        assertEquals(List.of(QNRoomState.CONNECTING, QNRoomState.IDLE, 20103), seen);
    }
}
