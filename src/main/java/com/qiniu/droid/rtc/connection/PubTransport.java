/*
 * Manages the publishing side of a WebRTC peer connection. It creates that connection through a
 * signaling offer and answer exchange, then adds, removes and mutes local tracks and can restart
 * ICE, recording the outcome in two maps keyed by local id. The public entry points check isClosed
 * and post the work to the inherited handler. The static task methods then run the blocking steps
 * there, chaining createOffer, setLocalDescription, sendSignal and setRemoteDescription and
 * stopping at the first failure. Success results carry code 0, and a null result after
 * interruption skips the callers' error branches. Failure codes pick the recovery: caching in
 * pendingProducers, a delayed retry task, or an error report with the tracks reported removed.
 */
package com.qiniu.droid.rtc.connection;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.impl.RtcErrorListener;
import com.qiniu.droid.rtc.impl.RtcException;
import com.qiniu.droid.rtc.room.AudioStats;
import com.qiniu.droid.rtc.signal.ResultCallback;
import com.qiniu.droid.rtc.signal.SignalManager;
import com.qiniu.droid.rtc.signal.SignalMessage;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtn.sdp.PubRemoteSdp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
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
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * peerConnection, handler, signalManager, eventListener and statsCallback are not declared here
 * and come from RoomController or above. The offer, description and signal helpers used below also
 * come from there, and each returns an AsyncResult holding either a value or an error.
 */
public class PubTransport extends RoomController {
    private static final String TAG = "RTCPubTransport";

    /**
     * Holds producers that the server confirmed in a pub-tracks response, keyed by local id.
     * Entries are added only after setRemoteDescription succeeds and removed on unpublish.
     * closeSignal clears the map. restartIce and removeProducersInternal2 rebuild offer
     * constraints from the kinds stored here.
     */
    public Map<String, AudioStats> publishedProducers;
    /**
     * Holds producers set aside by cachePendingProducers while signaling is not authorized. A
     * local id already in publishedProducers is never added. publish drains the map, and
     * removeProducersTask and muteTracksTask handle these entries without any signaling.
     */
    public Map<String, AudioStats> pendingProducers;

    /**
     * Seeded with initSdp. createConnection feeds it the local offer text and the full pub-pc
     * response. Each negotiation asks it for the session description that is applied as the remote
     * answer. release calls c() on it.
     */
    public PubRemoteSdp mPubRemoteSdp;

    /**
     * No peer connection is built here. addProducersTask creates it lazily through
     * createConnection on the first publish, when hasSessionId is false.
     */
    public PubTransport(SignalManager signalManager,
                        EventListener eventListener,
                        @NonNull String initSdp,
                        @NonNull PeerConnectionFactory peerConnectionFactory) {
        super(TAG, signalManager, eventListener, peerConnectionFactory);

        mPubRemoteSdp = new PubRemoteSdp(initSdp);

        publishedProducers = new HashMap<>();
        pendingProducers = new HashMap<>();
    }

    /**
     * This connection only sends media, so both incoming-track callbacks are left empty.
     */
    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

    }

    @Override
    public void onTrack(RtpTransceiver rtpTransceiver) {
    }

    /**
     * Returns the live values view of the HashMap, not a copy, so later puts and removes show
     * through it.
     */
    public Collection<AudioStats> getPublishedProducers() {
        return publishedProducers.values();
    }

    @NonNull
    @Override
    public Set<SignalMessage> getSignalMethods() {
        // ON_PUB_PC_CONNECTED is not in this set. It is registered only for the duration of
        // setRemoteDescriptionAndWait.
        return new HashSet<>(Arrays.asList(
                SignalMessage.ON_PUB_PC_DISCONNECTED,
                SignalMessage.ON_PUB_PC_RESTART_NOTIFY));
    }

    @Override
    public void reportStats() {
        if (peerConnection != null && eventListener != null) {
            // Passes a snapshot list, so producers added or removed later do not change the list
            // that collectStats is working on.
            collectStats(new ArrayList<>(publishedProducers.values()));
        }
    }

    public void addProducers3(List<AudioStats> producers) {
        // Always passes flag true, so tracks the server accepts are announced through
        // onTracksAdded.
        addProducers2(producers, true);
    }

    public void addProducers2(List<AudioStats> producers, boolean flag) {
        Logging.d(TAG, "addProducers()");

        if (isClosed()) {
            return;
        }

        // Posting moves the blocking signal round trips onto the handler thread. The flag is
        // carried through to addProducersInternal2, and republish passes false to avoid announcing
        // tracks twice.
        handler.post(InvokeListFlagTask.create(this, producers, flag));
    }

    public static void addProducersTask(PubTransport pubTransport, List<AudioStats> producers, boolean flag) {
        if (pubTransport.isClosed()) {
            return;
        }

        // The connection is created on the first publish. If that fails, the error code alone
        // picks the recovery, and these producers are not published in this run.
        if (!pubTransport.hasSessionId()) {
            // create pc connection
            RtcException error = pubTransport.createConnection();
            if ((error != null) && !error.isSuccess()) {
                // setRemoteDescriptionAndWait produces 20102 when no connected or disconnected
                // notice for the pcid arrives within 6000 ms. Here the producers are handed to
                // cachePendingProducers instead of being dropped.
                if (error.getCode() == 20102) {
                    Logging.w(TAG, error.toString());
                    pubTransport.cachePendingProducers(producers);
                } else if ((error.getCode() == 20300) ||
                        (error.getCode() == 10053) ||
                        (error.getCode() == 20400)) {
                    // These codes are not forwarded as they are. They are rewrapped as 20500 with
                    // the original message.
                    Logging.e(TAG, "pub-pc, param error, sdk dev, please check!!!!");
                    pubTransport.reportError(new RtcException(20500, error.getMessage()));
                } else if ((error.getCode() == 10052) ||
                        (error.getCode() == 10055)) {
                    Logging.w(TAG, error.toString());
                    // recreate pub-pc
                    pubTransport.handler.postDelayed(InvokeForwardItemsTask.create(pubTransport, producers), 1000L);
                } else {
                    pubTransport.reportError(error);
                }
                // Every failed creation returns here, so the empty-list check below is reached
                // only after a successful or skipped creation. An empty or null list can therefore
                // still trigger connection setup.
                return;
            }
        }

        if ((producers == null) || producers.isEmpty()) {
            Logging.d(TAG, "pub-tracks, skip pub empty producers");
            return;
        }

        // createConnection returns null when interrupted, which skips the error block above
        // without setting a session id. This second check catches that case.
        if (!pubTransport.hasSessionId()) {
            Logging.e(TAG, "pub-tracks, skip because of failure when creating pub-pc");
            return;
        }

        RtcException error = pubTransport.addProducersInternal2(producers, flag);
        if ((error != null) && !error.isSuccess()) {
            // Every failure first removes the senders this attempt added for the batch. This
            // happens before the producers are cached, retried or reported removed.
            pubTransport.unpublishFailedTracks(producers);

            if (error.getCode() == 20102) {
                // keep the tracks until they can be published again
                Logging.w(TAG, error.toString());

                pubTransport.cachePendingProducers(producers);
            } else if (error.getCode() == 10063) {
                Logging.e(TAG, "pub-tracks, state error, sdk user, please check!!!!");
                if (pubTransport.eventListener != null) {
                    pubTransport.eventListener.onTracksRemoved(producers);
                }

                pubTransport.reportError(new RtcException(20500, error.getMessage()));
            } else if ((error.getCode() == 20300) ||
                    (error.getCode() == 10051) ||
                    (error.getCode() == 10053) ||
                    (error.getCode() == 20400)) {
                Logging.e(TAG, "pub-tracks, state error, sdk dev, please check!!!!");
                if (pubTransport.eventListener != null) {
                    pubTransport.eventListener.onTracksRemoved(producers);
                }

                pubTransport.reportError(new RtcException(20500, error.getMessage()));
            } else if ((error.getCode() == 10052) ||
                    (error.getCode() == 10055)) {
                Logging.w(TAG, error.toString());

                // Codes 10052 and 10055 post one kind of retry task, and 10061 posts another. Both
                // run 1000 ms later and receive the full batch.
                pubTransport.handler.postDelayed(InvokeProcessItemsTask.create(pubTransport, producers), 1000L);
            } else if (error.getCode() == 10061) {
                Logging.w(TAG, error.toString());

                pubTransport.handler.postDelayed(InvokeHandleItemsTask.create(pubTransport, producers), 1000L);
            } else {
                // Any other code reports the batch removed and forwards the error unchanged.
                if (pubTransport.eventListener != null) {
                    pubTransport.eventListener.onTracksRemoved(producers);
                }

                pubTransport.reportError(error);
            }
        }
    }

    @WorkerThread
    private RtcException addProducersInternal2(@NonNull List<AudioStats> producers, boolean flag) {
        Logging.d(TAG, "pub-tracks, addProducersInternal()");

        // do publish
        try {
            if (peerConnection == null) {
                return new RtcException(20300, "fail to get peerConnection");
            }

            Map<String, AudioStats> mapLocalIdProducer = new HashMap<>();

            boolean hasA = false;
            boolean hasV = false;
            for (AudioStats producer : producers) {
                // Closed producers get no sender and do not count toward hasA or hasV. The JSON
                // loop further down still serializes the full list.
                if (producer.isClosed()) {
                    Logging.w(TAG, "pub-tracks, producer already closed. " + producer.getLocalId());
                    continue;
                }

                // For example, one audio and one video producer set both flags. createConstraints
                // then adds OfferToReceiveAudio=false and OfferToReceiveVideo=false.
                if (producer.isAudio()) {
                    hasA = true;
                } else if (producer.isVideo()) {
                    hasV = true;
                }

                // The local id is used as the stream id. findSender later looks for a sender whose
                // id equals that same local id.
                peerConnection.addTrack(producer.getTrack(), Collections.singletonList(producer.getLocalId()));

                mapLocalIdProducer.put(producer.getLocalId(), producer);
            }

            // If every producer was closed, nothing is negotiated or sent. Code 0 is returned, so
            // the caller treats this as success.
            if (mapLocalIdProducer.isEmpty()) {
                return new RtcException(0, "pub-tracks, skip for empty candidates.");
            }

            // create offer
            Logging.d(TAG, "pub-tracks, createOffer");
            AsyncResult<SessionDescription> offerRes = createOffer(createConstraints(hasA, hasV));
            if (offerRes.isFailed()) {
                return offerRes.error;
            }

            // sync local sdp
            Logging.d(TAG, "pub-tracks, setLocalDescription");
            AsyncResult<Boolean> localRes = setLocalDescription(offerRes.value);
            if (localRes.isFailed()) {
                return localRes.error;
            }

            // notify remote pc
            Logging.d(TAG, "pub-tracks, sendPubTracksMessage");
            JSONObject postInfo = new JSONObject();
            JSONArray tracksJson = new JSONArray();
            for (AudioStats producer : producers) {
                tracksJson.put(producer.toJson());
            }
            JsonUtils.put(postInfo, "tracks", tracksJson);
            JsonUtils.put(postInfo, "sdp", offerRes.value.description);

            // Waits for the server's reply. The offer SDP and each producer's toJson form go out
            // in one message.
            AsyncResult<JSONObject> resultRes = sendSignal(SignalMessage.PUB_TRACKS, postInfo);
            if (resultRes.isFailed()) {
                return resultRes.error;
            }

            JSONArray tracksArray = resultRes.value.optJSONArray("tracks");
            // A missing or empty tracks array yields 20400. addProducersTask turns that into
            // onTracksRemoved plus a 20500 error.
            if ((tracksArray == null) || (tracksArray.length() == 0)) {
                return new RtcException(20400, "pub-tracks, response empty tracks");
            }

            // update remote sdp
            Logging.d(TAG, "pub-tracks, create answer");
            // The description applied as the remote answer is obtained from mPubRemoteSdp with the
            // offer text. It is not taken from the signal response, which is used only for its
            // tracks array.
            SessionDescription answerSd = mPubRemoteSdp.d(offerRes.value.description);
            // sync remote sdp
            Logging.d(TAG, "pub-tracks, setRemoteDescription");
            AsyncResult<Boolean> remoteRes = setRemoteDescription(answerSd);
            if (remoteRes.isFailed()) {
                return remoteRes.error;
            }

            List<AudioStats> successProducer = new ArrayList<>();

            // An entry counts only if it has a non-empty localid and trackid, status true, and a
            // localid from this batch. For example,
            // [{localid:"a",trackid:"t1",status:true},{localid:"b",status:true}] records only "a",
            // with track id t1.
            for (int index = 0; index < tracksArray.length(); index++) {
                JSONObject trackJson = tracksArray.optJSONObject(index);

                if (trackJson == null) {
                    continue;
                }

                String localId = trackJson.optString("localid");
                String trackId = trackJson.optString("trackid");
                // optBoolean returns false when the key is absent, so an entry without status is
                // treated as failed.
                boolean status = trackJson.optBoolean("status");

                if (TextUtils.isEmpty(localId) || TextUtils.isEmpty(trackId)) {
                    Logging.w(TAG, "pub-tracks, hash no localid or trackid");
                    continue;
                }

                if (!status) {
                    Logging.e(TAG, "pub-tracks, status fail for track it's localId: " + localId);
                    continue;
                }

                AudioStats producer = mapLocalIdProducer.get(localId);
                if (producer == null) {
                    Logging.e(TAG, "pub-tracks, can't find track. localId : " + localId);
                    continue;
                }

                // The server's track id is stored on the producer, and removeProducersInternal2
                // keys its lookup by it.
                producer.setTrackId(trackId);

                publishedProducers.put(producer.getLocalId(), producer);
                successProducer.add(producer);
            }

            // A partial success still returns code 0. Producers not confirmed are neither recorded
            // nor announced, and no error is raised for them.
            if (flag && (eventListener != null) && !successProducer.isEmpty()) {
                eventListener.onTracksAdded(successProducer);
            }

            return new RtcException(0, "pub-tracks successful.");
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            // On interruption the method returns null rather than an error, so the caller's
            // failure handling is skipped.
            return null;
        }
    }

    private void cachePendingProducers(List<AudioStats> producers) {
        // While signaling is not authorized, the producers are parked until publish drains them.
        // Local ids already published are skipped so they are not queued twice.
        if (!signalManager.isAuthorized()) {
            if ((producers == null) || producers.isEmpty()) {
                return;
            }

            Logging.w(TAG, "pub-pc, skip auto publish. add track to pending list. waiting for signal reconnected.");
            for (AudioStats producer : producers) {
                if (publishedProducers.containsKey(producer.getLocalId())) {
                    continue;
                }
                pendingProducers.put(producer.getLocalId(), producer);
            }
        } else {
            Logging.w(TAG, "pub-pc, schedule auto rePublish in case signal timeout");
            // When authorized, a task with the same list is posted 1000 ms later, and
            // statsCallback receives the list at once.
            handler.postDelayed(InvokeDispatchItemsTask.create(this, producers), 1000L);

            if (statsCallback != null) {
                statsCallback.onAudioStats(producers);
            }
        }
    }

    @Override
    public void publish() {
        if (pendingProducers.isEmpty()) {
            return;
        }

        // The copy is taken before clear, so the posted task keeps its own list after the map is
        // emptied.
        List<AudioStats> producers = new ArrayList<>(pendingProducers.values());
        Logging.d(TAG, "handlePendingTracks(), recover pending producers");
        addProducers2(producers, true);
        // The map is cleared right after posting. Tracks that fail again come back only through
        // cachePendingProducers.
        pendingProducers.clear();

        if (statsCallback != null) {
            statsCallback.onAudioStats(producers);
        }
    }

    @Override
    public void republish() {
        List<AudioStats> tempProducers = new ArrayList<>(publishedProducers.values());
        if (!tempProducers.isEmpty()) {
            Logging.d(TAG, "autoReconnectInternal(), recover published tracks");
            // Passes flag false, so tracks already announced are not reported through
            // onTracksAdded again. Successful entries overwrite themselves in publishedProducers
            // under the same local id.
            addProducers2(tempProducers, false);
        }
    }

    public void removeProducers2(List<AudioStats> producers) {
        Logging.d(TAG, "removeProducers()");

        if (isClosed()) {
            return;
        }

        // Runs removeProducersTask on the handler thread. The list is later modified in place, so
        // the caller's list must be mutable.
        handler.post(InvokeApplyItemsTask.create(this, producers));
    }

    public static void removeProducersTask(PubTransport pubTransport, List<AudioStats> producers) {
        if (pubTransport.isClosed()) {
            return;
        }

        if ((producers == null) || producers.isEmpty()) {
            Logging.d(TAG, "pub-tracks, skip remove pub empty producers");
            return;
        }

        List<AudioStats> tempPendProducers = new ArrayList<>(pubTransport.pendingProducers.values());
        List<AudioStats> removePendProducers = new ArrayList<>();
        for (AudioStats producer : tempPendProducers) {
            // List.remove matches by equals and shrinks the caller's list. Pending producers are
            // dropped locally, with no signal, and reported through onTracksUnsubscribed.
            if (producers.remove(producer)) {
                pubTransport.pendingProducers.remove(producer.getLocalId());
                removePendProducers.add(producer);
            }
        }
        if (!removePendProducers.isEmpty() && (pubTransport.eventListener != null)) {
            pubTransport.eventListener.onTracksUnsubscribed(removePendProducers);
        }

        // If every requested producer was still pending, nothing is left to unpublish on the
        // server.
        if (producers.isEmpty()) {
            Logging.d(TAG, "pub-tracks, skip remove pub producers all in pending");
            return;
        }

        RtcException error = pubTransport.removeProducersInternal2(producers);
        if ((error != null) && !error.isSuccess()) {
            Logging.e(TAG, error.toString());

            // Only 20102 triggers local cleanup here: the map entry and sender are removed and the
            // tracks reported unsubscribed anyway. Other codes are just logged, and state is left
            // as it is.
            if (error.getCode() == 20102) {
                List<AudioStats> closeResult = new ArrayList<>();
                for (AudioStats producer : producers) {
                    pubTransport.publishedProducers.remove(producer.getLocalId());

                    RtpSender rtpSender = pubTransport.findSender(pubTransport.peerConnection.getSenders(), producer.getLocalId());
                    if (rtpSender != null) {
                        pubTransport.peerConnection.removeTrack(rtpSender);
                    } else {
                        Logging.w(TAG, "can't find rtpSender for " + producer.getLocalId());
                    }

                    closeResult.add(producer);
                }

                if (pubTransport.eventListener != null) {
                    pubTransport.eventListener.onTracksUnsubscribed(closeResult);
                }
            }
        }
    }

    @WorkerThread
    private RtcException removeProducersInternal2(@NonNull List<AudioStats> producers) {
        Logging.d(TAG, "pub-tracks, removeProducersInternal()");

        try {
            if (peerConnection == null) {
                return new RtcException(20300, "fail to get peerConnection");
            }

            List<AudioStats> successProducer = new ArrayList<>();
            // The map is keyed by track id because the response identifies tracks only by trackid.
            // Every value is an AudioStats, so the cast below holds.
            Map<String, QNTrackInfo> map = new HashMap<>();
            for (AudioStats producer : producers) {
                map.put(producer.getTrackId(), producer);
            }

            // notify remote pc
            Logging.d(TAG, "unpub-tracks, sendUnPubTracksMessage");
            JSONObject postInfo = new JSONObject();
            JSONArray tracksJson = new JSONArray();
            for (AudioStats producer : producers) {
                tracksJson.put(producer.toTrackIdJson());
            }
            JsonUtils.put(postInfo, "tracks", tracksJson);

            AsyncResult<JSONObject> resultRes = sendSignal(SignalMessage.UNPUB_TRACKS, postInfo);
            if (resultRes.isFailed()) {
                return resultRes.error;
            }

            JSONArray tracksArray = resultRes.value.optJSONArray("tracks");
            if ((tracksArray == null) || (tracksArray.length() == 0)) {
                return new RtcException(20400, "unpub-tracks, response empty tracks");
            }

            for (int index = 0; index < tracksArray.length(); index++) {
                JSONObject jsonObject = tracksArray.optJSONObject(index);

                if (jsonObject == null) {
                    Logging.w(TAG, "dummy track info");
                    continue;
                }

                String trackId = jsonObject.optString("trackid");

                AudioStats producer = (AudioStats) map.get(trackId);
                if (producer == null) {
                    Logging.w(TAG, "can't find producer from candidates");
                    continue;
                }

                // Entries and senders are removed before renegotiating. If the offer fails
                // afterwards, these tracks are already gone locally and go unreported.
                publishedProducers.remove(producer.getLocalId());

                RtpSender rtpSender = findSender(peerConnection.getSenders(), producer.getLocalId());
                if (rtpSender != null) {
                    peerConnection.removeTrack(rtpSender);
                } else {
                    Logging.w(TAG, "can't find rtpSender for " + producer.getLocalId());
                }

                successProducer.add(producer);
            }

            // create offer
            Logging.d(TAG, "unpub-tracks, createOffer");
            MediaConstraints constraints;

            // Constraints are rebuilt from the remaining published kinds. With nothing left
            // published, the default constraints are used.
            if (publishedProducers.isEmpty()) {
                constraints = createDefaultConstraints();
            } else {
                boolean hasA = false;
                boolean hasV = false;
                for (AudioStats producer : publishedProducers.values()) {
                    if (QNTrackKind.AUDIO.equals(producer.getTrackKind())) {
                        hasA = true;
                    } else if (QNTrackKind.VIDEO.equals(producer.getTrackKind())) {
                        hasV = true;
                    }
                }

                constraints = createConstraints(hasA, hasV);
            }

            AsyncResult<SessionDescription> offerResult = createOffer(constraints);
            if (offerResult.isFailed()) {
                return offerResult.error;
            }

            // sync local sdp
            Logging.d(TAG, "unpub-tracks, setLocalDescription");
            AsyncResult<Boolean> locResult = setLocalDescription(offerResult.value);
            if (locResult.isFailed()) {
                return locResult.error;
            }

            // update remote sdp
            Logging.d(TAG, "unpub-tracks, create answer");
            SessionDescription answerSd = mPubRemoteSdp.d(offerResult.value.description);
            Logging.d(TAG, "unpub-tracks, setRemoteDescription");
            AsyncResult<Boolean> remoteRes = setRemoteDescription(answerSd);
            if (remoteRes.isFailed()) {
                return remoteRes.error;
            }

            if (eventListener != null) {
                eventListener.onTracksUnsubscribed(successProducer);
            }

            return new RtcException(0, "pub-tracks successful.");
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void muteProducers2(List<AudioStats> producers) {
        Logging.d(TAG, "muteProducers()");

        if (isClosed()) {
            return;
        }

        handler.post(InvokeDeliverItemsTask.create(this, producers));
    }

    public static void muteTracksTask(PubTransport pubTransport, List<AudioStats> producers) {
        if (pubTransport.isClosed()) {
            return;
        }

        if ((producers == null) || producers.isEmpty()) {
            Logging.d(TAG, "mute-tracks, skip mute empty producers");
            return;
        }

        List<AudioStats> tempPendProducers = new ArrayList<>(pubTransport.pendingProducers.values());
        // Pending producers are not on the server, so only their local pause or resume state is
        // applied.
        for (AudioStats producer : tempPendProducers) {
            if (producers.remove(producer)) {
                // The producer's own isMuted value selects the action: a muted producer calls
                // pause2, an unmuted one calls resume2.
                if (producer.isMuted()) {
                    producer.pause2();
                } else {
                    producer.resume2();
                }
            }
        }

        if (producers.isEmpty()) {
            Logging.d(TAG, "mute-tracks, skip mute producers all in pending");
            return;
        }

        pubTransport.muteProducersInternal(producers);
    }

    @WorkerThread
    private void muteProducersInternal(List<AudioStats> producers) {
        List<AudioStats> successProducer = new ArrayList<>();

        for (AudioStats producer : producers) {
            // The stored instance is looked up by local id and receives the mute state of the
            // passed object, which may be a different instance.
            AudioStats pub = publishedProducers.get(producer.getLocalId());

            if (pub == null) {
                Logging.w(TAG, "mute-tracks, can't find track");
                continue;
            }

            if (producer.isMuted()) {
                pub.pause2();
            } else {
                pub.resume2();
            }

            successProducer.add(pub);
        }

        // If none of the producers is published, no signal is sent and no callback fires.
        if (successProducer.isEmpty()) {
            return;
        }

        try {
            Logging.d(TAG, "mute-tracks, sendMuteTracksNotify()");
            JSONObject muteInfo = new JSONObject();
            JSONArray tracksJson = new JSONArray();
            // The notify body is built from every passed producer, including any that were not
            // found among the published ones.
            for (AudioStats producer : producers) {
                tracksJson.put(producer.toTrackJson());
            }
            JsonUtils.put(muteInfo, "tracks", tracksJson);

            AsyncResult<JSONObject> res = sendSignal(SignalMessage.MUTE_TRACKS, muteInfo);
            // A failed MUTE_TRACKS reply is only logged. The listener is still notified with the
            // producers updated locally.
            if (res.isFailed()) {
                Logging.d(TAG, res.error.toString());
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if (eventListener != null) {
            eventListener.onTracksUnmuted(successProducer);
        }
    }

    @Override
    public RtcException createConnection() {
        Logging.d(TAG, "pub-pc, createTransportInternal()");

        try {
            // create pub-pc
            if (!createPeerConnection()) {
                return new RtcException(20300, "fail to create peerConnection");
            }

            // create offer
            Logging.d(TAG, "pub-pc, createOffer");
            AsyncResult<SessionDescription> offerRes = createOffer(createDefaultConstraints());
            if (offerRes.isFailed()) {
                return offerRes.error;
            }

            // sync local sdp
            Logging.d(TAG, "pub-pc, setLocalDescription");
            AsyncResult<Boolean> localRes = setLocalDescription(offerRes.value);
            if (localRes.isFailed()) {
                return localRes.error;
            }
            String postSdp = offerRes.value.description;
            // The offer text is given to mPubRemoteSdp before PUB_PC is sent. After the pcid
            // check, the full response JSON is given to it as well, and then its no-argument b()
            // yields the answer.
            mPubRemoteSdp.a(postSdp);

            // send local sdp
            Logging.d(TAG, "pub-pc, sendPubPcMessage");
            JSONObject postInfo = new JSONObject();
            JsonUtils.put(postInfo, "sdp", postSdp);

            AsyncResult<JSONObject> resultTrans = sendSignal(SignalMessage.PUB_PC, postInfo);
            if (resultTrans.isFailed()) {
                return resultTrans.error;
            }

            String pcId = resultTrans.value.optString("pcid");
            // A reply without pcid fails with 20400 before anything is applied as the remote
            // description.
            if (TextUtils.isEmpty(pcId)) {
                return new RtcException(20400, "pub-pc, can't find pcid in response!");
            }
            mPubRemoteSdp.b(resultTrans.value.toString());

            // sync remote sdp
            Logging.d(TAG, "pub-pc, create answer");
            SessionDescription answerSd = mPubRemoteSdp.b();

            Logging.d(TAG, "pub-pc, setRemoteDescription");
            // Success here requires the server's connected notice for this pcid, not just a
            // successful local setRemoteDescription.
            AsyncResult<Boolean> remoteRes = setRemoteDescriptionAndWait(answerSd, pcId);
            if (remoteRes.isFailed()) {
                return remoteRes.error;
            }

            // The session id is set only on success, so a failed attempt leaves hasSessionId false
            // for the next publish.
            setSessionId(pcId);

            if (eventListener != null) {
                eventListener.onPeerJoined(getId());
            }

            return new RtcException(0, "pub-pc, ready.");
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @WorkerThread
    private AsyncResult<Boolean> setRemoteDescriptionAndWait(SessionDescription answerSd, String pcId) throws InterruptedException {
        final CountDownLatch pubPCLatch = new CountDownLatch(1);
        final AsyncResult<Boolean> pubPCRet = new AsyncResult<>();

        final ResultCallback callback = EventCallbackWithNameLatch.create(pcId, pubPCRet, pubPCLatch);

        List<SignalMessage> registerMethods = Arrays.asList(SignalMessage.ON_PUB_PC_CONNECTED,
                SignalMessage.ON_PUB_PC_DISCONNECTED);

        signalManager.addListeners(new HashSet<>(registerMethods), callback);

        peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onSetFailure(String s) {
                pubPCRet.error = new RtcException(20300, s);
                pubPCLatch.countDown();
            }

            @Override
            public void onSetSuccess() {
                Logging.d(TAG, "pub-pc, setRemoteDescription success");
            }

            @Override
            public void onCreateFailure(String s) {
            }

            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }
        }, answerSd);

        // wait for the connected / disconnected notification of this pc
        pubPCLatch.await(6000L, TimeUnit.MILLISECONDS);

        // The listener is removed on every path, including the 6000 ms timeout.
        signalManager.removeListener(callback);

        // onSetSuccess never counts down the latch, so a local success alone ends as a timeout,
        // and a timeout becomes 20102.
        if ((pubPCRet.value == null) && (pubPCRet.error == null)) {
            pubPCRet.error = new RtcException(20102, "no pub-pc connected notification");
        }

        return pubPCRet;
    }

    /**
     * Ignores messages whose pcid is empty or differs from pcId. For a match, ON_PUB_PC_CONNECTED
     * sets value true and any other method sets a 20300 error, and the latch is released either
     * way.
     */
    public static void onPubPcEvent(String pcId, AsyncResult<Boolean> ret, CountDownLatch latch, SignalMessage method, JSONObject jsonObject) {
        String receivedPCId = jsonObject.optString("pcid");

        if (TextUtils.isEmpty(receivedPCId) || !receivedPCId.equals(pcId)) {
            Logging.d(TAG, "pub-pc, receive message doesn't belong to me.");
            return;
        }

        Logging.d(TAG, "pub-pc, " + method.getValue());

        if (method == SignalMessage.ON_PUB_PC_CONNECTED) {
            ret.value = true;
        } else {
            ret.error = new RtcException(20300, "pub-pc, " + method.getValue());
        }

        latch.countDown();
    }

    @Override
    public RtcException restartIce() {
        Logging.d(TAG, "restart-ice, restartIceInternal()");

        try {
            if (peerConnection == null) {
                return new RtcException(20300,
                        "fail to get peerConnection");
            }

            // request ice restart
            JSONObject postInfo = new JSONObject();
            JsonUtils.put(postInfo, "pcid", getSessionId());

            AsyncResult<JSONObject> resultSdp = sendSignal(SignalMessage.PUB_PC_RESTART, postInfo);
            if (resultSdp.isFailed()) {
                return resultSdp.error;
            }

            Logging.d(TAG, "restart-ice, parse response");
            mPubRemoteSdp.c(resultSdp.value.toString());

            // create offer
            MediaConstraints constraints;
            if (publishedProducers.isEmpty()) {
                constraints = createDefaultConstraints();
            } else {
                boolean hasA = false;
                boolean hasV = false;
                for (AudioStats producer : publishedProducers.values()) {
                    if (QNTrackKind.AUDIO.equals(producer.getTrackKind())) {
                        hasA = true;
                    } else if (QNTrackKind.VIDEO.equals(producer.getTrackKind())) {
                        hasV = true;
                    }
                }

                constraints = createConstraints(hasA, hasV);
            }

            Logging.d(TAG, "restart-ice, createOffer");
            // add ice restart
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));

            // The mandatory list carries IceRestart=true in addition to any receive constraints
            // for the published kinds. For example, with only audio published it holds
            // OfferToReceiveAudio=false and IceRestart=true.
            AsyncResult<SessionDescription> offerResult = createOffer(constraints);
            if (offerResult.isFailed()) {
                return offerResult.error;
            }

            // sync local sdp
            Logging.d(TAG, "restart-ice, setLocalDescription");
            AsyncResult<Boolean> locResult = setLocalDescription(offerResult.value);
            if (locResult.isFailed()) {
                return locResult.error;
            }

            Logging.d(TAG, "restart-ice, create answer");
            SessionDescription answerSd = mPubRemoteSdp.d(offerResult.value.description);

            Logging.d(TAG, "restart-ice, setRemoteDescription");
            AsyncResult<Boolean> remoteRes = setRemoteDescription(answerSd);
            if (remoteRes.isFailed()) {
                return remoteRes.error;
            }

            return new RtcException(0, "pub-pc, restart ice successful.");
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void closeSignal() {
        Logging.d(TAG, "pub-pc, closeTransportInternal()");

        // Without a session id, no PUB_PC_CLOSE is sent and both maps are left untouched.
        if (TextUtils.isEmpty(getSessionId())) {
            return;
        }

        JSONObject obj = new JSONObject();
        JsonUtils.put(obj, "pcid", getSessionId());

        // The notification is sent without waiting for any reply, and both maps are cleared right
        // after.
        signalManager.sendNotify(SignalMessage.PUB_PC_CLOSE, obj);

        publishedProducers.clear();
        pendingProducers.clear();
    }

    @Override
    public void reportError(RtcException error) {
        // The error is logged even when the transport is closed. Delivery to the listener goes
        // through the handler.
        Logging.e(TAG, error.toString());

        if (isClosed()) {
            return;
        }

        handler.post(InvokeSessionTask.create(this, error));
    }

    public static void notifyError(PubTransport pubTransport, RtcException error) {
        // Closed is checked again because the transport can close between posting and running.
        if (pubTransport.isClosed()) {
            return;
        }

        RtcErrorListener sessionListener = pubTransport.eventListener;
        if (sessionListener != null) {
            sessionListener.onError(error);
        }
    }

    @Override
    public void release() {
        // The parent is released first, and then mPubRemoteSdp.c() is called.
        super.release();
        mPubRemoteSdp.c();
    }

    @Override
    public void onMessage(@NonNull SignalMessage method, JSONObject jsonObject) {
        if (isClosed()) {
            return;
        }

        // All signal handling moves to the handler thread, where onPubPcSignal is run.
        handler.post(InvokeWithMessageTask.create(this, jsonObject, method));
    }

    /**
     * Drops messages whose pcid does not match the current session id. A disconnect while
     * authorized clears the session id and posts FinishTask; while not authorized it does nothing.
     * A restart notify posts CloseTask.
     */
    public static void onPubPcSignal(PubTransport pubTransport, @NonNull JSONObject jsonObject, SignalMessage method) {
        if (pubTransport.isClosed()) {
            return;
        }

        String receivedPC = jsonObject.optString("pcid");

        if (TextUtils.isEmpty(receivedPC) || !receivedPC.equals(pubTransport.getSessionId())) {
            Logging.w(TAG, "receive " + method.getValue() + " message doesn't belong to me. only in reconnect, otherwise, please check!!!!");
            return;
        }

        if (method == SignalMessage.ON_PUB_PC_DISCONNECTED) {
            if (pubTransport.signalManager.isAuthorized()) {
                pubTransport.setSessionId(null);
                pubTransport.handler.post(FinishTask.create(pubTransport));
            } else {
                Logging.w(TAG, "skip auto reconnect. waiting for signal reconnected.");
            }
        } else if (method == SignalMessage.ON_PUB_PC_RESTART_NOTIFY) {
            Logging.d(TAG, "on-pubpc-restart-notify");
            pubTransport.handler.post(CloseTask.create(pubTransport));
        }
    }

    /**
     * Returns the first sender whose id equals id, or null for a null or empty list or when there
     * is no match. id must be non-null.
     */
    private RtpSender findSender(List<RtpSender> senders, String id) {
        RtpSender target = null;

        if ((senders == null) || senders.isEmpty()) {
            return target;
        }

        for (RtpSender rtpSender : senders) {
            if (id.equals(rtpSender.id())) {
                target = rtpSender;
                break;
            }
        }

        return target;
    }

    // do not offer to receive the kinds that are being published
    public static MediaConstraints createConstraints(boolean hasA, boolean hasV) {
        // For example, hasA true and hasV false give only OfferToReceiveAudio=false as a mandatory
        // entry. DtlsSrtpKeyAgreement=true is always added as optional.
        MediaConstraints constraints = new MediaConstraints();
        if (hasA) {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
        }
        if (hasV) {
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        }
        constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        return constraints;
    }

    @WorkerThread
    private void unpublishFailedTracks(@NonNull List<AudioStats> succeedProducer) {
        Logging.d(TAG, "pub-tracks, recoverPeerConnect()");

        if (peerConnection == null) {
            return;
        }

        for (AudioStats producer : succeedProducer) {
            if (producer.isClosed()) {
                continue;
            }
            RtpSender rtpSender = findSender(peerConnection.getSenders(), producer.getLocalId());
            if (rtpSender != null) {
                peerConnection.removeTrack(rtpSender);
            }
        }

    }

    /**
     * This method and the three below are identical. Each resubmits through addProducers3, which
     * checks isClosed and posts a new publish with flag true.
     */
    public static void republishTracksTask(PubTransport pubTransport, List<AudioStats> producers) {
        pubTransport.addProducers3(producers);
    }

    public static void publishTracksOnRestartTask(PubTransport pubTransport, List<AudioStats> producers) {
        pubTransport.addProducers3(producers);
    }

    public static void retryPublishTracksTask(PubTransport pubTransport, List<AudioStats> producers) {
        pubTransport.addProducers3(producers);
    }

    public static void republishOnMediaErrorTask(PubTransport pubTransport, List<AudioStats> producers) {
        pubTransport.addProducers3(producers);
    }

}
