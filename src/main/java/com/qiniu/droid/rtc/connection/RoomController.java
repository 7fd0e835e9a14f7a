/*
 * Runs one WebRTC peer connection per instance, driven by a signaling manager and a private
 * handler thread. ICE state callbacks are mapped onto ConnectionState, and a change to
 * DISCONNECTED schedules an ICE restart while FAILED clears the session id and schedules a
 * republish; onSignalRecovered repeats that choice once signaling is back. The SDP and signaling
 * helpers turn callbacks into blocking calls by waiting on a CountDownLatch and returning an
 * AsyncResult. Stats polling reposts itself on the handler, and close() runs closeSignal on that
 * thread, waits for it, then releases the listener, looper and connection.
 */
package com.qiniu.droid.rtc.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.impl.RtcErrorListener;
import com.qiniu.droid.rtc.impl.RtcException;
import com.qiniu.droid.rtc.signal.ResultCallback;
import com.qiniu.droid.rtc.signal.SignalManager;
import com.qiniu.droid.rtc.signal.SignalMessage;
import com.qiniu.droid.rtc.room.AudioStats;
import com.qiniu.droid.rtc.room.StatsItem;
import com.qiniu.droid.rtc.room.VideoStats;
import com.qiniu.droid.rtc.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Subclasses supply the signal methods to listen for and the publish, republish, ICE restart,
 * signal close and stats steps; this base class decides when each of them runs.
 */
public abstract class RoomController implements
        ResultCallback,
        PeerConnection.Observer {
    /**
     * Taken from DeviceInfo.nextId() at construction and also used in the handler thread's name.
     */
    public final String connectionId;

    public String tag;
    public final SignalManager signalManager;
    public final EventListener eventListener;
    public final PeerConnectionFactory factory;
    /**
     * A null or empty value means no session: handleRestartIce needs one, handleAutoReconnect
     * needs none, and a move to FAILED clears it before reconnecting.
     */
    public String sessionId;
    /**
     * Set once by close() and read by handler tasks, the stats poller and error delivery so they
     * stop afterwards; volatile because those run on other threads.
     */
    public volatile boolean closed;
    public volatile boolean statsEnabled;
    /**
     * Delay in milliseconds between stats polls; 3000 unless enableStats is given a value from
     * 1000 to 10000.
     */
    public volatile int statsInterval;
    public StatsPoller statsTask;
    /**
     * Recovery, stats polling, error delivery and closing are all posted here, so they run one at
     * a time in the order queued.
     */
    public final Handler handler;
    /**
     * True only while handleRestartIce runs restartIce, so ICE state changes caused by the restart
     * update the state without scheduling another recovery.
     */
    public volatile boolean reconnecting;
    public volatile ConnectionState connectionState;

    public PeerConnection peerConnection;

    public StatsCallback statsCallback;

    public RoomController(String tag,
                   SignalManager signalManager,
                   EventListener eventListener,
                   PeerConnectionFactory factory) {
        this.connectionId = String.valueOf(DeviceInfo.nextId());
        this.tag = tag;
        this.signalManager = signalManager;
        this.eventListener = eventListener;
        this.factory = factory;

        this.sessionId = null;
        this.closed = false;
        this.statsEnabled = false;
        this.statsInterval = 3000;
        this.statsTask = new StatsPoller();

        // Each instance starts its own thread named tag-connectionId; release() quits its looper.
        HandlerThread eventThread = new HandlerThread(this.tag + "-" + connectionId);
        eventThread.start();
        this.handler = new Handler(eventThread.getLooper());

        this.connectionState = ConnectionState.NEW;
        this.reconnecting = false;
        // Called from the constructor, so a subclass's getSignalMethods() runs before that
        // subclass's own field initializers and must not depend on them.
        this.signalManager.addListeners(getSignalMethods(), this);
    }

    public static boolean isStatsEnabled(RoomController x) {
        return x.statsEnabled;
    }

    public static int getStatsInterval(RoomController x) {
        return x.statsInterval;
    }

    /**
     * A null or empty list does nothing; otherwise the stats are requested asynchronously and
     * matched against the items in applyStatsReport when the callback arrives.
     */
    public void collectStats(List<StatsItem> reportItems) {
        if (reportItems == null || reportItems.isEmpty()) {
            return;
        }
        peerConnection.getStats(report -> applyStatsReport(this, reportItems, report));
    }

    /**
     * Makes the same recovery choice as updateConnectionState from the current state, then queues
     * publish in every case, so publish runs after any restart or reconnect posted here.
     */
    public void onSignalRecovered() {
        Logging.d(tag, "tryAutoReconnectAfterSignalRecover()");
        if (connectionState == ConnectionState.DISCONNECTED) {
            Logging.d(tag, "tryAutoReconnectAfterSignalRecover, schedule restart ice");
            handler.post(this::handleRestartIce);
        } else if (connectionState == ConnectionState.FAILED) {
            Logging.d(tag, "tryAutoReconnectAfterSignalRecover, schedule reconnect");
            // Clearing the session id first lets handleAutoReconnect get past its hasSessionId
            // check and republish.
            setSessionId((String) null);
            handler.post(this::handleAutoReconnect);
        } else {
            Logging.d(tag, "skip transport recover in state: " + connectionState.name());
        }
        handler.post(this::publish);
    }

    @WorkerThread
    public void handleRestartIce() {
        Logging.d(tag, "handleRestartIce()");
        if (isClosed()) {
            return;
        }
        if (!hasSessionId()) {
            Logging.w(tag, "skip auto restart ice. pc has disconnected.");
            return;
        }
        if (!signalManager.isAuthorized()) {
            Logging.w(tag, "skip auto restart ice. waiting for signal reconnected.");
            return;
        }

        // The flag brackets restartIce so that ICE state changes it triggers do not post another
        // restart while this one runs.
        setReconnecting(true);
        restartIce();
        setReconnecting(false);
    }

    @WorkerThread
    public void handleAutoReconnect() {
        Logging.d(tag, "handleAutoReconnect()");
        if (isClosed()) {
            return;
        }
        if (hasSessionId()) {
            Logging.d(tag, "sub-pc, hash already connected. skip republish");
            return;
        }
        if (!signalManager.isAuthorized()) {
            Logging.w(tag, "skip auto reconnect. waiting for signal reconnected.");
            return;
        }
        republish();
    }

    /**
     * Repeated calls return at once through the closed flag. Must not be called on the handler
     * thread, since the latch would then wait on a task that can never run; closeSignal finishes
     * before release() quits the looper and disposes the connection.
     */
    public void close() {
        Logging.d(tag, "close()");
        if (closed) {
            return;
        }
        closed = true;
        if (statsEnabled) {
            disableStats();
        }
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> closeConnection(this, latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        release();
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        // ignored
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Logging.d(tag, "onIceConnectionChange: "
                + iceConnectionState.name());
        // CHECKING maps to CONNECTING and both CONNECTED and COMPLETED map to CONNECTED; NEW and
        // any other ICE state leave connectionState unchanged.
        switch (iceConnectionState) {
            case CHECKING: {
                updateConnectionState(ConnectionState.CONNECTING);
                break;
            }
            case CONNECTED:
            case COMPLETED: {
                updateConnectionState(ConnectionState.CONNECTED);
                break;
            }
            case FAILED: {
                updateConnectionState(ConnectionState.FAILED);
                break;
            }
            case DISCONNECTED: {
                updateConnectionState(ConnectionState.DISCONNECTED);
                break;
            }
            case CLOSED: {
                updateConnectionState(ConnectionState.CLOSED);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * A repeated state is dropped, so each change schedules recovery at most once. The new state
     * is stored even while reconnecting, so a later onSignalRecovered still sees it.
     */
    private void updateConnectionState(ConnectionState updated) {
        if (updated == connectionState) {
            return;
        }
        connectionState = updated;
        // No automatic recovery while an ICE restart is in progress.
        if (reconnecting) {
            return;
        }
        if (connectionState == ConnectionState.DISCONNECTED) {
            Logging.d(tag, "updateConnectionState, schedule restart ice");
            handler.post(this::handleRestartIce);
        } else if (connectionState == ConnectionState.FAILED) {
            Logging.d(tag, "updateConnectionState, schedule reconnect");
            setSessionId((String) null);
            handler.post(this::handleAutoReconnect);
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        Logging.d(tag, "IceConnectionReceiving changed to " + b);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Logging.d(tag, "IceGatheringState: " + iceGatheringState);
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Logging.d(tag, "SignalingState: " + signalingState);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        // ignored
    }

    public void disableStats() {
        Logging.d(tag, "disableStats()");
        statsEnabled = false;
        handler.removeCallbacks(statsTask);
    }

    public String getId() {
        return connectionId;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean hasSessionId() {
        return !TextUtils.isEmpty(sessionId);
    }

    public String getSessionId() {
        return sessionId;
    }

    @WorkerThread
    public boolean createPeerConnection() {
        Logging.d(tag, "createPeerConnection()");
        if (peerConnection != null) {
            Logging.d(tag, "dispose the pre one");
            peerConnection.dispose();
        }
        connectionState = ConnectionState.NEW;
        PeerConnection.RTCConfiguration rtcConfiguration =
                new PeerConnection.RTCConfiguration(new ArrayList<>());
        rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        // ECDSA key for the DTLS certificate.
        rtcConfiguration.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfiguration.iceTransportsType = PeerConnection.IceTransportsType.ALL;
        peerConnection = factory.createPeerConnection(rtcConfiguration, this);
        return peerConnection != null;
    }

    private void setReconnecting(boolean value) {
        reconnecting = value;
    }

    /**
     * Blocks the calling thread up to 6000 ms for the reply that handleSignalResponse stores. If
     * neither value nor error has been set by then, the result carries error code 20102 naming the
     * timed-out message.
     */
    public AsyncResult<JSONObject> sendSignal(SignalMessage msg, JSONObject payload) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncResult<JSONObject> asyncResult = new AsyncResult<>();
        signalManager.sendMessage(msg, payload,
                (message, error, response) -> handleSignalResponse(asyncResult, latch, message, error, response));
        latch.await(6000, TimeUnit.MILLISECONDS);
        if (asyncResult.value == null && asyncResult.error == null) {
            asyncResult.error = new RtcException(20102, "signal: " + msg.getValue() + " timeout");
        }
        return asyncResult;
    }

    public abstract Set<SignalMessage> getSignalMethods();

    public abstract RtcException createConnection();

    public abstract void publish();

    public abstract void republish();

    public abstract RtcException restartIce();

    public abstract void closeSignal();

    public abstract void reportStats();

    /**
     * Runs on the handler thread for close(); the countdown releases the caller blocked there.
     */
    public static void closeConnection(RoomController x, CountDownLatch latch) {
        x.closeSignal();
        latch.countDown();
    }

    /**
     * An interval outside 1000 to 10000 ms is logged and the current one kept, so 500 leaves the
     * default 3000; polling is enabled and statsTask posted either way.
     */
    public void enableStats(int interval) {
        Logging.d(tag, "enableStats(), interval: " + interval);
        if (interval >= 1000 && interval <= 10000) {
            statsInterval = interval;
        } else {
            Logging.w(tag, "Statistics period must be more than 1 second and less than 10 seconds.!");
        }
        statsEnabled = true;
        handler.post(statsTask);
    }

    /**
     * Requests receiving both audio and video and asks for DTLS-SRTP key agreement; meant for
     * createOffer and createAnswer.
     */
    public static MediaConstraints createDefaultConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        constraints.optional.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        return constraints;
    }

    public void enableStatsDefault() {
        enableStats(3000);
    }

    /**
     * Waits with no timeout for the creation callback: on success value holds the description, on
     * failure error holds code 20300 with WebRTC's message. The set callbacks stay empty because
     * this observer is only used for creation.
     */
    public AsyncResult<SessionDescription> createOffer(MediaConstraints constraints) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncResult<SessionDescription> result = new AsyncResult<>();
        SdpObserver observer = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                result.value = sessionDescription;
                latch.countDown();
            }

            @Override
            public void onSetSuccess() {

            }

            @Override
            public void onCreateFailure(String s) {
                result.error = new RtcException(20300, s);
                latch.countDown();
            }

            @Override
            public void onSetFailure(String s) {

            }
        };
        peerConnection.createOffer(observer, constraints);
        latch.await();
        return result;
    }

    @WorkerThread
    public AsyncResult<SessionDescription> createAnswer(MediaConstraints constraints) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncResult<SessionDescription> result = new AsyncResult<>();
        SdpObserver observer = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                result.value = sessionDescription;
                latch.countDown();
            }

            @Override
            public void onSetSuccess() {

            }

            @Override
            public void onCreateFailure(String s) {
                result.error = new RtcException(20300, s);
                latch.countDown();
            }

            @Override
            public void onSetFailure(String s) {

            }
        };
        peerConnection.createAnswer(observer, constraints);
        latch.await();
        return result;
    }

    /**
     * Unregisters from signaling, quits the handler thread's looper so queued tasks no longer run,
     * then disposes the peer connection if one was created.
     */
    public void release() {
        signalManager.removeListener(this);
        handler.getLooper().quit();
        if (peerConnection != null) {
            peerConnection.dispose();
        }
    }

    @WorkerThread
    public AsyncResult<Boolean> setRemoteDescription(SessionDescription description) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncResult<Boolean> result = new AsyncResult<>();
        SdpObserver observer = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {

            }

            @Override
            public void onSetSuccess() {
                result.value = true;
                latch.countDown();
            }

            @Override
            public void onCreateFailure(String s) {

            }

            @Override
            public void onSetFailure(String s) {
                result.error = new RtcException(20300, s);
                latch.countDown();
            }
        };
        peerConnection.setRemoteDescription(observer, description);
        latch.await();
        return result;
    }

    @WorkerThread
    public AsyncResult<Boolean> setLocalDescription(SessionDescription description) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncResult<Boolean> result = new AsyncResult<>();
        SdpObserver observer = new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {

            }

            @Override
            public void onSetSuccess() {
                result.value = true;
                latch.countDown();
            }

            @Override
            public void onCreateFailure(String s) {

            }

            @Override
            public void onSetFailure(String s) {
                result.error = new RtcException(20300, s);
                latch.countDown();
            }
        };
        peerConnection.setLocalDescription(observer, description);
        latch.await();
        return result;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Delivery is queued on the handler thread, and notifyError checks closed again there, so an
     * error still in the queue when close() runs is not delivered.
     */
    public void reportError(RtcException error) {
        if (isClosed()) {
            return;
        }
        handler.post(() -> notifyError(this, error));
    }

    public static void notifyError(RoomController x, RtcException error) {
        if (x.isClosed()) {
            return;
        }
        RtcErrorListener listener = x.eventListener;
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * A reply counts as success only when the error's code is 0; then the JSON response is kept
     * and the result's error stays null.
     */
    public static void handleSignalResponse(AsyncResult<JSONObject> result,
                                             CountDownLatch latch,
                                             SignalMessage message,
                                             RtcException error,
                                             JSONObject response) {
        if (error.getCode() == 0) {
            result.value = response;
        } else {
            result.error = error;
        }
        latch.countDown();
    }

    /**
     * Filled by a callback on another thread and read after the latch wait; the latch countDown
     * and await make those writes visible to the reader.
     */
    public static class AsyncResult<T> {
        public T value;
        public RtcException error;

        /**
         * An error whose code is 0 does not count as a failure.
         */
        public boolean isFailed() {
            return error != null && error.getCode() != 0;
        }
    }

    public enum ConnectionState {
        NEW,
        CONNECTING,
        CONNECTED,
        FAILED,
        DISCONNECTED,
        CLOSED
    }

    /**
     * Indexes the report three ways, then joins each item through them. Example: an AudioStats
     * item with track id a1 finds the track entry whose trackIdentifier is a1; if that entry's id
     * is T7, the outbound-rtp entry whose trackId is T7 completes the pair.
     */
    public static void applyStatsReport(RoomController x, List<StatsItem> reportItems, RTCStatsReport report) {
        Map<String, RTCStats> trackStats = new HashMap<>();
        Map<String, RTCStats> outboundStats = new HashMap<>();
        Map<String, RTCStats> inboundStats = new HashMap<>();
        // An entry whose key member is absent is left out of its map, and a later entry with the
        // same key replaces an earlier one.
        for (RTCStats stats : report.getStatsMap().values()) {
            Map<String, Object> members = stats.getMembers();
            if ("track".equals(stats.getType())) {
                String trackIdentifier = StatsItem.getStringValue(members, "trackIdentifier");
                if (trackIdentifier != null) {
                    trackStats.put(trackIdentifier, stats);
                }
            }
            if ("outbound-rtp".equals(stats.getType())) {
                String trackId = StatsItem.getStringValue(members, "trackId");
                if (trackId != null) {
                    outboundStats.put(trackId, stats);
                }
            }
            if ("inbound-rtp".equals(stats.getType())) {
                String trackId = StatsItem.getStringValue(members, "trackId");
                if (trackId != null) {
                    inboundStats.put(trackId, stats);
                }
            }
        }
        for (StatsItem item : reportItems) {
            if (item instanceof AudioStats) {
                AudioStats audioStats = (AudioStats) item;
                RTCStats track = trackStats.get(audioStats.getTrackId());
                if (track == null) {
                    continue;
                }
                // Audio items are paired with outbound-rtp (sent) stats, while video items below
                // use inbound-rtp (received) stats; an item missing either match is skipped
                // without a report.
                RTCStats outbound = outboundStats.get(track.getId());
                if (outbound == null) {
                    continue;
                }
                QNStatisticsReport report1 = audioStats.getStatisticsReport(track, outbound);
                if (report1 != null) {
                    x.eventListener.onStatisticsReport(report1);
                }
            } else {
                // Items that are neither AudioStats nor VideoStats are ignored.
                if (!(item instanceof VideoStats)) {
                    continue;
                }
                VideoStats videoStats = (VideoStats) item;
                RTCStats track = trackStats.get(videoStats.getTrackId());
                if (track == null) {
                    continue;
                }
                RTCStats inbound = inboundStats.get(track.getId());
                if (inbound == null) {
                    continue;
                }
                QNStatisticsReport report1 = videoStats.getStatisticsReport(track, inbound);
                // Listeners are called from the stats callback, not from the handler thread.
                if (report1 != null) {
                    x.eventListener.onStatisticsReport(report1);
                }
            }
        }
    }

    /**
     * Each run calls reportStats and reposts itself after statsInterval ms, so a new interval
     * applies from the next round. It stops once closed or once statsEnabled is false, and
     * disableStats also removes any pending post.
     */
    public class StatsPoller implements Runnable {

        private StatsPoller() {
        }

        @Override
        public void run() {
            if (isClosed()) {
                return;
            }
            if (!RoomController.isStatsEnabled(RoomController.this)) {
                return;
            }
            RoomController.this.reportStats();
            RoomController.this.handler.postDelayed(this,
                    RoomController.getStatsInterval(RoomController.this));
        }
    }

    public interface StatsCallback {
        void onAudioStats(List<AudioStats> audioStats);

        void onVideoStats(List<VideoStats> videoStats);
    }

}
