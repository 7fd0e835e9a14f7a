/*
 * Manages the receiving side of a WebRTC session: one peer connection over which the client
 * subscribes to remote tracks and unsubscribes from them through signalling requests. The public
 * entry points (addConsumers2, removeConsumers2, remoteRemoveConsumers2, onMessage) only post work
 * onto handler. The static handlers then run the blocking *Internal2 methods, which call the
 * server with sendSignal and renegotiate: they build a remote offer with subRemoteSdp, set it, and
 * apply a local answer. consumers holds every track the server has accepted, and each
 * renegotiation rebuilds the offer from that whole map. The session id set by createConnection
 * decides whether a new peer connection must be built first, and tracks that time out while
 * signalling is unauthorized wait in pendingConsumers until publish() resubmits them.
 */
package com.qiniu.droid.rtc.connection;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.room.StatsItem;
import com.qiniu.droid.rtc.impl.RtcException;
import com.qiniu.droid.rtc.room.VideoStats;
import com.qiniu.droid.rtc.signal.ResultCallback;
import com.qiniu.droid.rtc.signal.SignalManager;
import com.qiniu.droid.rtc.signal.SignalMessage;
import com.qiniu.droid.rtc.util.DeviceInfo;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtn.sdp.SubRemoteSdp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class SubTransport extends RoomController {
    /**
     * Builds the remote offers from server responses. It is created with the transport id and a
     * stream id derived from the device id, and it is released in release() after the base class.
     */
    public SubRemoteSdp subRemoteSdp;
    /**
     * Tracks the server has accepted, keyed by track id. onAddTrack looks receivers up here by
     * their track id, so the ids in the offer must match these keys. Entries are added only in
     * addConsumersInternal2, removed by the two removal paths, and cleared by closeSignal.
     */
    public Map<String, VideoStats> consumers;
    // 信令断开期间暂存的待订阅轨道，信令恢复后再进行订阅
    public Map<String, VideoStats> pendingConsumers;

    public SubTransport(SignalManager signalManager,
                        EventListener eventListener,
                        @NonNull String id,
                        @NonNull PeerConnectionFactory connectionFactory) {
        super("RTCSubTransport", signalManager, eventListener, connectionFactory);
        String streamId = "receive-stream-" + DeviceInfo.getDeviceId();
        subRemoteSdp = new SubRemoteSdp(id, streamId);
        consumers = new HashMap<>();
        pendingConsumers = new HashMap<>();
    }

    /**
     * Asynchronous subscribe that returns at once and does nothing once closed. The work runs
     * later on handler through handleSubTracks, which may build the peer connection first. The
     * list is held by reference and handed on as is.
     */
    public void addConsumers2(final List<VideoStats> candidates) {
        Logging.d("RTCSubTransport", "addConsumers()");
        if (isClosed()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                handleSubTracks(SubTransport.this, candidates);
            }
        });
    }

    /**
     * Unsubscribe requested by this client. removeFromPendingOrRemote drops pending entries
     * locally and sends UNSUB_TRACKS for the rest. The given list is edited in place when the
     * posted job runs.
     */
    public void removeConsumers2(final List<VideoStats> consumers) {
        Logging.d("RTCSubTransport", "removeConsumers()");
        if (isClosed()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                removeFromPendingOrRemote(SubTransport.this, consumers);
            }
        });
    }

    /**
     * Removal caused by the remote side. Unlike removeConsumers2, no unsubscribe request is sent:
     * cancelPendingTracks only drops local state and renegotiates. The given list is also edited
     * in place.
     */
    public void remoteRemoveConsumers2(final List<VideoStats> consumers) {
        Logging.d("RTCSubTransport", "remoteRemoveConsumers()");
        if (isClosed()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelPendingTracks(SubTransport.this, consumers);
            }
        });
    }

    @Override
    public Set<SignalMessage> getSignalMethods() {
        return new HashSet<>(Arrays.asList(
                SignalMessage.ON_SUB_PC_DISCONNECTED,
                SignalMessage.ON_SUB_PC_RESTART_NOTIFY
        ));
    }

    @Override
    public void onMessage(@NonNull final SignalMessage message, final JSONObject data) {
        if (isClosed()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                handlePcStateSignal(SubTransport.this, data, message);
            }
        });
    }

    @Override
    public void reportStats() {
        // Nothing is collected before a peer connection exists or without a listener. The
        // consumers values are copied so collectStats works on a snapshot, not the live map.
        if (peerConnection == null || eventListener == null) {
            return;
        }

        List<StatsItem> tracks = new ArrayList<>(consumers.values());
        collectStats(tracks);
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        MediaStreamTrack receivedTrack = rtpReceiver.track();
        if (receivedTrack == null) {
            return;
        }
        Logging.d("RTCSubTransport", "onAddTrack() :" + receivedTrack.id());

        // Pairs the incoming receiver with its consumer by track id, binds the media track to it
        // and reports it with the owning user id. A track id that is not in consumers is only
        // logged.
        VideoStats consumer = consumers.get(receivedTrack.id());

        if (consumer != null) {
            consumer.bindTrack(receivedTrack);
            if (eventListener != null) {
                eventListener.onTrackAdded(consumer.getUserId(), receivedTrack);
            }
        } else {
            Logging.w("RTCSubTransport", "sub-tracks, can't find audio consumer when onAddStream");
        }
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
        // 重写 onAddTrack 后，不再实现 onTrack
    }

    @Override
    public void republish() {
        // Re-subscribes every current consumer. Because handleSubTracks builds a connection when
        // no session id is set, this also works after handlePcStateSignal has cleared the id.
        List<VideoStats> currentSubVideoStats = new ArrayList<>(consumers.values());
        if (!currentSubVideoStats.isEmpty()) {
            // 恢复已经订阅的
            Logging.d("RTCSubTransport", "autoReconnectInternal(), recover subscribed tracks");
            addConsumers2(currentSubVideoStats);
        }
    }

    @Override
    public void publish() {
        if (pendingConsumers.isEmpty()) {
            return;
        }
        // Flushes tracks parked by pendTracks while signalling was unauthorized. The snapshot is
        // taken before clear(), so the posted subscribe still sees them. If the subscribe times
        // out again while unauthorized, pendTracks parks them anew.
        List<VideoStats> candidates = new ArrayList<>(pendingConsumers.values());
        Logging.d("RTCSubTransport", "handlePendingTracks(), recover pending consumers");
        addConsumers2(candidates);
        pendingConsumers.clear();
        if (statsCallback != null) {
            statsCallback.onVideoStats(candidates);
        }
    }

    @Override
    public void release() {
        super.release();
        subRemoteSdp.release();
    }

    @Override
    public RtcException createConnection() {
        // Builds the receiving peer connection in a fixed order: create the connection, send
        // SUB_PC, load the reply into subRemoteSdp, apply an offer with no tracks, answer, then
        // wait for the server to confirm. Each step returns its own error at once. The session id
        // is set only after the final confirmation, so a failure leaves hasSessionId false and the
        // next subscribe starts over. Returns code 0 on success and null if interrupted.
        Logging.d("RTCSubTransport", "createTransportInternal()");

        try {
            if (!createPeerConnection()) {
                return new RtcException(20300, "fail to create peerConnection");
            }

            Logging.d("RTCSubTransport", "sub-pc, sendSubPcMessage");
            JSONObject data = new JSONObject();
            JsonUtils.put(data, "fastHandshake", true);
            AsyncResult<JSONObject> subPcResult = sendSignal(SignalMessage.SUB_PC, data);
            if (subPcResult.isFailed()) {
                return subPcResult.error;
            }

            Logging.d("RTCSubTransport", "sub-pc, handleSubPcResponse");
            final String pcId = subPcResult.value.optString("pcid");
            // Without a pcid, later notifications could not be matched to this connection, so
            // 20400 is returned; handleSubTracks reports it as 20501.
            if (TextUtils.isEmpty(pcId)) {
                return new RtcException(20400, "sub-pc, can't find pcid in response!");
            }
            subRemoteSdp.applyResponse(subPcResult.value.toString());

            Logging.d("RTCSubTransport", "sub-pc, createOfferSdp");
            // The first offer carries an empty track list. Tracks enter the session later through
            // addConsumersInternal2 renegotiations.
            SessionDescription offer = subRemoteSdp.createOffer("{\"tracks\":[]}");

            Logging.d("RTCSubTransport", "sub-pc, setRemoteDescription");
            AsyncResult<Boolean> setRemoteResult = setRemoteDescription(offer);
            if (setRemoteResult.isFailed()) {
                return setRemoteResult.error;
            }

            Logging.d("RTCSubTransport", "sub-pc, createAnswer");
            MediaConstraints constraints = createDefaultConstraints();
            AsyncResult<SessionDescription> createAnswerResult = createAnswer(constraints);
            if (createAnswerResult.isFailed()) {
                return createAnswerResult.error;
            }

            Logging.d("RTCSubTransport", "sub-pc, setLocalDescription");
            SessionDescription answer = createAnswerResult.value;
            String localSdp = answer.description;
            // replaceAll rewrites every occurrence of the text, so an a=setup:active line becomes
            // a=setup:passive before the answer is applied.
            localSdp = localSdp.replaceAll("active", "passive");
            SessionDescription localDescription = new SessionDescription(answer.type, localSdp);
            // Unlike the other renegotiations, this step waits for the server's
            // ON_SUB_PC_CONNECTED for this pcid. A timeout yields 20102, which routes the
            // candidates to pendTracks.
            AsyncResult<Boolean> setLocalResult = setLocalDescriptionAndWait(localDescription, pcId);
            if (setLocalResult.isFailed()) {
                return setLocalResult.error;
            }
            setSessionId(pcId);
            if (eventListener != null) {
                eventListener.onPeerJoined(getId());
            }
            return new RtcException(0, "sub-pc, ready.");
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void closeSignal() {
        Logging.d("RTCSubTransport", "closeTransportInternal()");

        // With no session id there is no server-side connection to close, so the method returns
        // and consumers is left untouched. Otherwise a SUB_PC_CLOSE notification carrying the pcid
        // is sent and consumers is emptied.
        String sessionId = getSessionId();

        if (TextUtils.isEmpty(sessionId)) {
            Logging.w("RTCSubTransport", "closeTransportInternal(), transport Id empty, no need to send msg!");
            return;
        }

        JSONObject data = new JSONObject();
        JsonUtils.put(data, "pcid", sessionId);
        signalManager.sendNotify(SignalMessage.SUB_PC_CLOSE, data);
        consumers.clear();
    }

    @Override
    public RtcException restartIce() {
        // Restarts ICE on the existing connection. SUB_PC_RESTART goes out with the current pcid,
        // and the reply is loaded into subRemoteSdp before a new offer is built.
        Logging.d("RTCSubTransport", "restart-ice, restartIceInternal()");

        try {
            if (peerConnection == null) {
                return new RtcException(20300, "fail to get peerConnection");
            }

            JSONObject data = new JSONObject();
            JsonUtils.put(data, "pcid", getSessionId());

            AsyncResult<JSONObject> subPcResult = sendSignal(SignalMessage.SUB_PC_RESTART, data);
            if (subPcResult.isFailed()) {
                return subPcResult.error;
            }

            Logging.d("RTCSubTransport", "restart-ice, parse response");
            subRemoteSdp.applyRestartResponse(subPcResult.value.toString());

            Logging.d("RTCSubTransport", "restart-ice, createOfferSdp");
            JSONObject offerStr = new JSONObject();
            // The new offer lists the RTP parameters of every current consumer, so existing
            // subscriptions stay in the renegotiated session.
            JsonUtils.put(offerStr, "tracks", VideoStats.toRtpJsonArray(consumers.values()));
            SessionDescription offer = subRemoteSdp.createOffer(offerStr.toString());

            Logging.d("RTCSubTransport", "restart-ice, setRemoteDescription");
            AsyncResult<Boolean> setRemoteResult = setRemoteDescription(offer);
            if (setRemoteResult.isFailed()) {
                return setRemoteResult.error;
            }

            Logging.d("RTCSubTransport", "restart-ice, createAnswer");
            MediaConstraints constraints = createDefaultConstraints();
            AsyncResult<SessionDescription> createAnswerResult = createAnswer(constraints);
            if (createAnswerResult.isFailed()) {
                return createAnswerResult.error;
            }

            Logging.d("RTCSubTransport", "restart-ice, setLocalDescription");
            SessionDescription answer = createAnswerResult.value;
            String localSdp = answer.description;
            // Drops the renomination option, so "a=ice-options:trickle renomination" becomes
            // "a=ice-options:trickle".
            localSdp = localSdp.replaceAll("a=ice-options:trickle renomination", "a=ice-options:trickle");
            SessionDescription localDescription = new SessionDescription(answer.type, localSdp);
            // The plain setLocalDescription is used here, so no server notification is awaited
            // after a restart.
            AsyncResult<Boolean> setLocalResult = setLocalDescription(localDescription);
            if (setLocalResult.isFailed()) {
                return setLocalResult.error;
            }

            return new RtcException(0, "sub-pc, restart ice successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void pendTracks(final List<VideoStats> candidates) {
        // Handles tracks whose subscribe timed out (20102). Without authorized signalling, they
        // are parked in pendingConsumers for publish() to retry. With authorized signalling, a
        // retry is scheduled after one second and statsCallback is told about them.
        if (!signalManager.isAuthorized()) {
            if (candidates == null || candidates.isEmpty()) {
                return;
            }
            Logging.w("RTCSubTransport", "sub-pc, skip auto subscribe. add track to pending list. waiting for signal reconnected.");
            for (VideoStats videoStats : candidates) {
                // Tracks already subscribed are not parked. For example, with candidates A and B
                // where A is already in consumers, only B goes into pendingConsumers.
                if (consumers.containsKey(videoStats.getTrackId())) {
                    continue;
                }
                pendingConsumers.put(videoStats.getTrackId(), videoStats);
            }
        } else {
            Logging.w("RTCSubTransport", "sub-pc, schedule auto reSubscribe in case signal timeout");
            // 延迟一秒后重新订阅
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resubscribeLater(SubTransport.this, candidates);
                }
            }, 1000L);
            if (statsCallback != null) {
                statsCallback.onVideoStats(candidates);
            }
        }
    }

    /**
     * 等待 onSubPcConnected 返回可用，否则返回失败
     */
    @WorkerThread
    private AsyncResult<Boolean> setLocalDescriptionAndWait(final SessionDescription localDescription, final String pcId) throws InterruptedException {
        // The latch is released either by onSetFailure or by onSubPcSignal. onSetSuccess only
        // logs, so a successful local description still waits for the server.
        final CountDownLatch latch = new CountDownLatch(1);
        final AsyncResult<Boolean> result = new AsyncResult<>();

        ResultCallback listener = EventCallbackWithNameLatchAlt.create(pcId, result, latch);

        List<SignalMessage> subPcNotifies = Arrays.asList(
                SignalMessage.ON_SUB_PC_CONNECTED,
                SignalMessage.ON_SUB_PC_DISCONNECTED
        );
        // The listener is registered before setLocalDescription so that a notification arriving
        // quickly is not missed.
        signalManager.addListeners(new HashSet<>(subPcNotifies), listener);

        peerConnection.setLocalDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onSetSuccess() {
                Logging.d("RTCSubTransport", "sub-pc, setRemoteDescription success");
            }

            @Override
            public void onCreateFailure(String s) {
            }

            @Override
            public void onSetFailure(String s) {
                result.error = new RtcException(20300, s);
                latch.countDown();
            }
        }, localDescription);

        // Waits at most 6000 ms. The await result is ignored because the fields of result tell
        // what happened.
        latch.await(6000L, TimeUnit.MILLISECONDS);

        // The listener is removed on every path, so later notifications for this pcid are not
        // handled here. If neither value nor error is set, the wait timed out and 20102 is
        // returned.
        signalManager.removeListener(listener);
        if (result.value == null && result.error == null) {
            result.error = new RtcException(20102, "no sub-pc notification");
        }

        return result;
    }

    /**
     * 异步编程 sub-pc 状态状态 sub-pc-connected
     */
    static void onSubPcSignal(final String pcId, final AsyncResult<Boolean> result,
                                      CountDownLatch latch,
                                      SignalMessage method,
                                      JSONObject data) {
        // Messages for another pcid, or with none, are ignored and leave the latch waiting.
        // ON_SUB_PC_CONNECTED sets value to true. Any other method, here ON_SUB_PC_DISCONNECTED,
        // sets error 20300, which handleSubTracks reports as 20501.
        String notifyPcId = data.optString("pcid");

        if (TextUtils.isEmpty(notifyPcId) || !(notifyPcId.equals(pcId))) {
            Logging.e("RTCSubTransport", "sub-pc, receive message doesn't belong to me.");
            return;
        }

        Logging.d("RTCSubTransport", "sub-pc, " + method.getValue());

        if (method == SignalMessage.ON_SUB_PC_CONNECTED) {
            result.value = true;
        } else {
            result.error = new RtcException(20300, "sub-pc, " + method.getValue());
        }
        latch.countDown();
    }

    /**
     * Runs on handler for the two notifications from getSignalMethods. A notification for a pcid
     * other than the current session id is ignored, as happens after a reconnect has replaced that
     * id.
     */
    static void handlePcStateSignal(final SubTransport subTransport, @NonNull JSONObject data, SignalMessage method) {
        if (subTransport.isClosed()) {
            return;
        }

        String notifyPcId = data.optString("pcid");

        if (TextUtils.isEmpty(notifyPcId) || !notifyPcId.equals(subTransport.getSessionId())) {
            Logging.w("RTCSubTransport", "receive " + method.getValue() + "message doesn't belong to me." +
                    " only in reconnect, otherwise, please check!!!!");
            return;
        }

        if (method == SignalMessage.ON_SUB_PC_DISCONNECTED) {
            if (subTransport.signalManager.isAuthorized()) {
                // The session id is cleared first so that any subscribe handled afterwards builds
                // a new peer connection in handleSubTracks. When signalling is unauthorized,
                // nothing changes here.
                subTransport.setSessionId(null);
                subTransport.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        subTransport.handleAutoReconnect();
                    }
                });
            } else {
                Logging.w("RTCSubTransport", "skip auto reconnect. waiting for signal reconnected.");
            }
        } else if (method == SignalMessage.ON_SUB_PC_RESTART_NOTIFY) {
            Logging.d("RTCSubTransport", "on-subpc-restart-notify");
            // The restart is posted as its own job, so it runs after work already queued on
            // handler.
            subTransport.handler.post(new Runnable() {
                @Override
                public void run() {
                    subTransport.handleRestartIce();
                }
            });
        }
    }

    static void resubscribeLater(final SubTransport transport, final List<VideoStats> candidates) {
        // Goes back through addConsumers2, so the closed check and the posting happen again on
        // each one-second retry.
        transport.addConsumers2(candidates);
    }

    /**
     * 必要时先创建 sub-pc，再订阅轨道
     */
    static void handleSubTracks(final SubTransport transport, final List<VideoStats> candidates) {
        // Runs on handler. If no session id exists, createConnection runs first and its error is
        // sorted: 20102 goes to pendTracks, 20400 and 20300 are reported as 20501, 10055 retries
        // after one second, and any other code is reported as is.
        if (transport.isClosed()) {
            return;
        }

        if (!transport.hasSessionId()) {
            RtcException exception = transport.createConnection();
            if (exception != null && !exception.isSuccess()) {
                if (exception.getCode() == 20102) {
                    Logging.w("RTCSubTransport", exception.toString());
                    // 不从 consumers 中移除，重连之后重新订阅
                    transport.pendTracks(candidates);
                } else if (exception.getCode() == 20400 || exception.getCode() == 20300) {
                    Logging.e("RTCSubTransport", "sub-pc, param error, sdk dev, please check!!!!");
                    transport.reportError(new RtcException(20501, exception.getMessage()));
                } else if (exception.getCode() == 10055) {
                    Logging.w("RTCSubTransport", exception.toString());
                    transport.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resubscribeLater(transport, candidates);
                        }
                    }, 1000L);
                } else {
                    transport.reportError(exception);
                }
                return;
            }
        }

        // An empty list still builds the connection above, so callers can open the connection
        // without subscribing anything.
        if (candidates == null || candidates.isEmpty()) {
            Logging.d("RTCSubTransport", "sub-tracks, skip sub empty consumers");
            return;
        }

        // createConnection returns null when interrupted, and null passes the check above. This
        // test catches that case because the session id is then still unset.
        if (!transport.hasSessionId()) {
            Logging.e("RTCSubTransport", "sub-tracks, skip because of failure when creating sub-pc");
            return;
        }

        // The subscribe result is sorted the same way, plus 10062, which also retries after one
        // second. For example, each 10055 reply reposts the same candidates after 1000 ms, and
        // this repeats until another code comes back.
        RtcException exception = transport.addConsumersInternal2(candidates);
        if (exception != null && !exception.isSuccess()) {
            if (exception.getCode() == 20102) {
                Logging.w("RTCSubTransport", exception.toString());
                // 不从 consumers 中移除，重连之后重新订阅
                transport.pendTracks(candidates);
            } else if (exception.getCode() == 20400 || exception.getCode() == 20300) {
                Logging.e("RTCSubTransport", "sub tracks, state error, sdk dev, please check!!!!");
                transport.reportError(new RtcException(20501, exception.getMessage()));
            } else if (exception.getCode() == 10055) {
                Logging.w("RTCSubTransport", exception.toString());
                transport.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resubscribeLater(transport, candidates);
                    }
                }, 1000L);
            } else if (exception.getCode() == 10062) {
                Logging.w("RTCSubTransport", exception.toString());
                transport.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resubscribeLater(transport, candidates);
                    }
                }, 1000L);
            } else {
                transport.reportError(exception);
            }
        }
    }

    /**
     * 从待订阅列表中移除，其余的向服务端取消订阅
     */
    static void removeFromPendingOrRemote(final SubTransport transport, final List<VideoStats> unsubCandidates) {
        if (transport.isClosed()) {
            return;
        }

        // Only logged: processing continues, so pending entries are still dropped below.
        if (!transport.hasSessionId()) {
            Logging.e("RTCSubTransport", "unsub-tracks, skip because of sub-pc hasn't established");
        }

        if (unsubCandidates == null || unsubCandidates.isEmpty()) {
            Logging.d("RTCSubTransport", "unsub-tracks, skip sub empty consumers");
            return;
        }

        // The loop runs over a copy of the pending values because entries are removed from the map
        // inside it. List.remove relies on VideoStats equality and edits the caller's list, which
        // then holds only the tracks that were really subscribed. For example, unsubscribing A and
        // B with A pending drops A locally, reports A as unpublished, and sends only B to the
        // server.
        List<VideoStats> oldPending = new ArrayList<>(transport.pendingConsumers.values());
        List<VideoStats> skipTracks = new ArrayList<>();

        for (VideoStats pending : oldPending) {
            if (unsubCandidates.remove(pending)) {
                // remove from pending and notify later
                transport.pendingConsumers.remove(pending.getTrackId());
                skipTracks.add(pending);
            }
        }

        if (!skipTracks.isEmpty() && transport.eventListener != null) {
            transport.eventListener.onTracksUnpublished(skipTracks);
        }

        if (unsubCandidates.isEmpty()) {
            Logging.d("RTCSubTransport", "sub-tracks, skip remove sub consumers all in pending");
            return;
        }

        // Failures are only logged. consumers keeps any track the server did not confirm as
        // removed.
        RtcException exception = transport.removeConsumersInternal2(unsubCandidates);

        if (exception != null && !exception.isSuccess()) {
            Logging.e("RTCSubTransport", exception.toString());
        }
    }


    /**
     * 从待订阅列表中移除，其余的不发信令直接移除并更新 SDP
     */
    static void cancelPendingTracks(final SubTransport transport, final List<VideoStats> tracks) {
        if (transport.isClosed()) {
            return;
        }

        if (!transport.hasSessionId()) {
            Logging.e("RTCSubTransport", "unsub-tracks, skip because of sub-pc hasn't established");
        }

        if (tracks == null || tracks.isEmpty()) {
            Logging.d("RTCSubTransport", "unsub-tracks, skip sub empty consumers");
            return;
        }

        // Filters the same way as removeFromPendingOrRemote, but pending tracks are dropped
        // without an onTracksUnpublished call.
        List<VideoStats> oldPending = new ArrayList<>(transport.pendingConsumers.values());

        for (VideoStats pending : oldPending) {
            if (tracks.remove(pending)) {
                // remove from pending
                transport.pendingConsumers.remove(pending.getTrackId());
            }
        }

        if (tracks.isEmpty()) {
            Logging.d("RTCSubTransport", "sub-tracks, skip remove sub consumers all in pending");
            return;
        }

        // The remaining tracks are removed without an unsubscribe request;
        // remoteRemoveConsumersInternal2 only updates local state and the SDP.
        RtcException exception = transport.remoteRemoveConsumersInternal2(tracks);
        if (exception != null && !exception.isSuccess()) {
            Logging.e("RTCSubTransport", exception.toString());
        }
    }

    /**
     * 向服务端订阅轨道并更新 SDP
     */
    @WorkerThread
    private RtcException addConsumersInternal2(final List<VideoStats> candidates) {
        Logging.d("RTCSubTransport", "addConsumersInternal()");
        try {
            if (peerConnection == null) {
                return new RtcException(20300, "fail to get peerConnection");
            }

            // Keying candidates by track id removes duplicates, with the last candidate for an id
            // winning, and gives the lookup used for the server reply.
            Map<String, VideoStats> historyMap = new HashMap<>();
            for (VideoStats videoStats : candidates) {
                historyMap.put(videoStats.getTrackId(), videoStats);
            }

            Logging.d("RTCSubTransport", "sub-tracks, sendSubTracksMessage");
            JSONObject data = new JSONObject();
            JsonUtils.put(data, "tracks", VideoStats.toTrackIdJsonArray(historyMap.values()));
            AsyncResult<JSONObject> subTracksResult = sendSignal(SignalMessage.SUB_TRACKS, data);
            if (subTracksResult.isFailed()) {
                return subTracksResult.error;
            }

            Logging.d("RTCSubTransport", "sub-tracks, handleSubTracksResponse");
            // The reply lists each track with trackid, status and rtpparams. A missing or empty
            // list gives 20400. Ids that were not requested are skipped, and a false status is
            // only logged.
            JSONArray subTracks = subTracksResult.value.optJSONArray("tracks");
            if (subTracks == null || subTracks.length() == 0) {
                return new RtcException(20400, "sub-tracks, response empty tracks");
            }

            List<VideoStats> tracks = new ArrayList<>();
            for (int i = 0; i < subTracks.length(); i++) {
                JSONObject subTrack = subTracks.optJSONObject(i);
                if (subTrack != null) {
                    final String trackId = subTrack.optString("trackid");
                    boolean status = subTrack.optBoolean("status");
                    JSONObject rtpParams = subTrack.optJSONObject("rtpparams");

                    VideoStats videoStats = historyMap.get(trackId);

                    if (videoStats == null) {
                        Logging.w("RTCSubTransport", "sub-tracks, can't find track in candidates");
                        continue;
                    }

                    if (status) {
                        videoStats.setRtpParameters(rtpParams);
                        tracks.add(videoStats);
                        // consumers is updated before renegotiation, so a track stays recorded
                        // even if a later SDP step returns an error.
                        consumers.put(trackId, videoStats);
                    } else {
                        Logging.e("RTCSubTransport", "sub-tracks, status fail for track it's trackId: " + trackId);
                    }
                }
            }

            // If no track was accepted, code 0 is returned without renegotiating.
            if (tracks.isEmpty()) {
                return new RtcException(0, "sub-tracks, skip for empty candidates.");
            }

            Logging.d("RTCSubTransport", "sub-tracks, createOfferSdp");
            JSONObject offerStr = new JSONObject();
            // The offer is built from all of consumers, not only the new tracks, so earlier
            // subscriptions stay in the session. For example, with A already subscribed and B
            // accepted now, the offer lists both A and B.
            JsonUtils.put(offerStr, "tracks", VideoStats.toRtpJsonArray(consumers.values()));
            SessionDescription offer = subRemoteSdp.createOffer(offerStr.toString());

            Logging.d("RTCSubTransport", "sub-tracks, setRemoteDescription");
            AsyncResult<Boolean> setRemoteResult = setRemoteDescription(offer);
            if (setRemoteResult.isFailed()) {
                return setRemoteResult.error;
            }

            Logging.d("RTCSubTransport", "sub-tracks, createAnswer");
            MediaConstraints constraints = createDefaultConstraints();
            AsyncResult<SessionDescription> createAnswerResult = createAnswer(constraints);
            if (createAnswerResult.isFailed()) {
                return createAnswerResult.error;
            }

            Logging.d("RTCSubTransport", "sub-tracks, setLocalDescription");
            AsyncResult<Boolean> setLocalResult = setLocalDescription(createAnswerResult.value);
            if (setLocalResult.isFailed()) {
                return setLocalResult.error;
            }

            if (eventListener != null) {
                // The listener receives only the tracks accepted in this call, and only after the
                // local description was set.
                eventListener.onTracksMuted(tracks);
            }

            return new RtcException(0, "sub-tracks successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @WorkerThread
    private RtcException remoteRemoveConsumersInternal2(final List<VideoStats> consumers) {
        Logging.d("RTCSubTransport", "remoteRemoveConsumersInternal()");
        try {
            if (peerConnection == null) {
                return new RtcException(20300, "fail to get peerConnection");
            }
            // The parameter shadows the field, so this.consumers is the subscription map and
            // consumers is the request list. Only ids present in the map are closed with
            // remoteClose; unknown ids are skipped.
            List<VideoStats> realUnSubscribed = new ArrayList<>();

            for (int i = 0; i < consumers.size(); i++) {
                QNTrackInfo currentConsumer = consumers.get(i);
                String consumerId = currentConsumer.getTrackId();
                VideoStats consumer = this.consumers.remove(consumerId);

                if (consumer == null) {
                    Logging.w("RTCSubTransport", "remote-unsub-tracks, can't find track in consumers");
                    continue;
                }

                consumer.remoteClose();
                realUnSubscribed.add(consumer);
            }

            // If nothing was removed, the SDP is left as it was.
            if (realUnSubscribed.isEmpty()) {
                return new RtcException(0, "unsub-tracks, skip for empty closed consumers.");
            }

            Logging.d("RTCSubTransport", "remote-unsub-tracks, createOfferSdp");
            JSONObject offerStr = new JSONObject();
            // The offer is rebuilt from the remaining consumers, so the removed tracks leave the
            // session.
            JsonUtils.put(offerStr, "tracks", VideoStats.toRtpJsonArray(this.consumers.values()));
            SessionDescription offer = subRemoteSdp.createOffer(offerStr.toString());

            Logging.d("RTCSubTransport", "remote-unsub-tracks, setRemoteDescription");
            AsyncResult<Boolean> setRemoteResult = setRemoteDescription(offer);
            if (setRemoteResult.isFailed()) {
                return setRemoteResult.error;
            }

            Logging.d("RTCSubTransport", "remote-unsub-tracks, createAnswer");
            MediaConstraints constraints = createDefaultConstraints();
            AsyncResult<SessionDescription> createAnswerResult = createAnswer(constraints);
            if (createAnswerResult.isFailed()) {
                return createAnswerResult.error;
            }

            Logging.d("RTCSubTransport", "remote-unsub-tracks, setLocalDescription");
            AsyncResult<Boolean> setLocalResult = setLocalDescription(createAnswerResult.value);
            if (setLocalResult.isFailed()) {
                return setLocalResult.error;
            }

            return new RtcException(0, "remote-unsub-tracks remote successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @WorkerThread
    private RtcException removeConsumersInternal2(final List<VideoStats> consumers) {
        Logging.d("RTCSubTransport", "removeConsumersInternal()");
        try {
            if (peerConnection == null) {
                return new RtcException(20300, "fail to get peerConnection");
            }

            // Sends UNSUB_TRACKS first. Only the ids the server echoes back are removed and
            // closed, so a track missing from the reply stays in consumers.
            Logging.d("RTCSubTransport", "unsub-tracks, sendUnSubTracksMessage");
            JSONObject data = new JSONObject();
            JsonUtils.put(data, "tracks", VideoStats.toTrackIdJsonArray(consumers));
            AsyncResult<JSONObject> unsubTracksResult = sendSignal(SignalMessage.UNSUB_TRACKS, data);
            if (unsubTracksResult.isFailed()) {
                return unsubTracksResult.error;
            }

            Logging.d("RTCSubTransport", "unsub-tracks, handleUnSubTracksResponse");
            JSONArray unsubTracks = unsubTracksResult.value.optJSONArray("tracks");
            if (unsubTracks == null || unsubTracks.length() == 0) {
                return new RtcException(20400, "sub-tracks, response empty tracks");
            }

            List<VideoStats> realUnSubscribed = new ArrayList<>();

            for (int i = 0; i < unsubTracks.length(); i++) {
                JSONObject subTrack = unsubTracks.optJSONObject(i);
                if (subTrack != null) {
                    String consumerId = subTrack.optString("trackid");
                    VideoStats consumer = this.consumers.remove(consumerId);

                    if (consumer == null) {
                        Logging.w("RTCSubTransport", "unsub-tracks, can't find track in consumers");
                        continue;
                    }

                    consumer.close();
                    realUnSubscribed.add(consumer);
                }
            }

            if (realUnSubscribed.isEmpty()) {
                return new RtcException(0, "unsub-tracks, skip for empty closed consumers.");
            }

            Logging.d("RTCSubTransport", "unsub-tracks, createOfferSdp");
            JSONObject offerStr = new JSONObject();
            JsonUtils.put(offerStr, "tracks", VideoStats.toRtpJsonArray(this.consumers.values()));
            SessionDescription offer = subRemoteSdp.createOffer(offerStr.toString());

            Logging.d("RTCSubTransport", "unsub-tracks, setRemoteDescription");
            AsyncResult<Boolean> setRemoteResult = setRemoteDescription(offer);
            if (setRemoteResult.isFailed()) {
                return setRemoteResult.error;
            }

            Logging.d("RTCSubTransport", "unsub-tracks, createAnswer");
            MediaConstraints constraints = createDefaultConstraints();
            AsyncResult<SessionDescription> createAnswerResult = createAnswer(constraints);
            if (createAnswerResult.isFailed()) {
                return createAnswerResult.error;
            }

            Logging.d("RTCSubTransport", "unsub-tracks, setLocalDescription");
            AsyncResult<Boolean> setLocalResult = setLocalDescription(createAnswerResult.value);
            if (setLocalResult.isFailed()) {
                return setLocalResult.error;
            }

            // The listener hears only the tracks actually removed, and only after every SDP step
            // succeeded. An SDP error returns earlier and skips this call, although those tracks
            // are already out of consumers.
            if (eventListener != null) {
                eventListener.onTracksUnpublished(realUnSubscribed);
            }

            return new RtcException(0, "unsub-tracks successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adapter that lets a ResultCallback carry the pcid, result and latch of one
     * setLocalDescriptionAndWait call. Every message it receives is passed to onSubPcSignal.
     */
    private static class EventCallbackWithNameLatchAlt implements ResultCallback {
        private final String pcId;
        private final AsyncResult<Boolean> result;
        private final CountDownLatch latch;

        private EventCallbackWithNameLatchAlt(String pcId, AsyncResult<Boolean> result, CountDownLatch latch) {
            this.pcId = pcId;
            this.result = result;
            this.latch = latch;
        }

        private static EventCallbackWithNameLatchAlt create(String pcId, AsyncResult<Boolean> result, CountDownLatch latch) {
            return new EventCallbackWithNameLatchAlt(pcId, result, latch);
        }

        @Override
        public void onMessage(SignalMessage method, JSONObject data) {
            onSubPcSignal(pcId, result, latch, method, data);
        }
    }
}
