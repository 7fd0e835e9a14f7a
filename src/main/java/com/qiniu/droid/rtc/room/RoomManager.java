/*
 * Runs a client's session in a media room over a signaling WebSocket. It checks the room token,
 * fetches an access token over HTTP, opens the socket and authorizes, then exchanges text messages
 * of the form "type=json" for publishing, subscribing, muting, kicking, merge jobs and the WebRTC
 * offer, answer and candidate exchange. Most public calls post their work to one private
 * HandlerThread, and incoming messages are posted there too, so signaling and state changes run in
 * order on that thread. Shared state is the room state, the list of remote streams and players,
 * the client's own published stream id and a reconnect token that is reused on re-authorization.
 * One reusable timeout task reports a missing response after 8 seconds, and a channel close
 * schedules a rejoin unless the user has left.
 */
package com.qiniu.droid.rtc.room;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.qiniu.droid.rtc.impl.RTCStreamInfo;
import com.qiniu.droid.rtc.impl.RtcCore;
import com.qiniu.droid.rtc.impl.RtcException;
import com.qiniu.droid.rtc.model.QNMergeJob;
import com.qiniu.droid.rtc.model.QNMergeOption;
import com.qiniu.droid.rtc.qos.QosManager;
import com.qiniu.droid.rtc.util.DeviceInfo;
import com.qiniu.droid.rtc.util.HttpRequest2;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.SessionDescription;

/**
 * Acts both as the session API used by the caller and as the SignalHandler whose onOpen,
 * onMessage, onError and onClosed the WebSocketChannel calls.
 */
public class RoomManager implements RoomSession, SignalHandler {
    private static final String TAG = "RoomManager";
    private Context context;
    private WebSocketChannel channel;
    private RoomListener listener;
    /**
     * Values are set as follows: NEW when connecting, AUTHORIZED after auth-res, CLOSED on
     * disconnect, LEAVE after leaving or after an error before authorization, REJOIN while a
     * rejoin is pending, and ERROR after a socket error.
     */
    private RoomState state;
    private final Handler handler;
    private String accessToken;
    private String roomToken;
    /**
     * Sent as "reconntoken" in the auth message only when above zero. It is taken from each
     * auth-res and reset to 0 by joinRoom and by the error codes 10004 and 10012.
     */
    private int reconnectToken = 0;
    /**
     * Set to true only by error code 10012. On a later close it picks a full joinRoom with a new
     * access token (true) or a plain socket reconnect through rejoin (false).
     */
    private boolean canRejoin = false;
    private String signalingUrl;
    private String appId;
    private String roomName;
    private String userId;
    private String sessionId;
    /**
     * Comes from pub-res or from the first my-pubs entry of auth-res, and is cleared on close and
     * on codes 10004/10012. It stands in for the client's own user in offers, candidates, mute
     * signals and merge options.
     */
    private String publishStreamId;
    private boolean enableVideo = true;
    private boolean enableAudio = true;
    /**
     * Holds the streams of other users: restorePublishList skips the client's own, although
     * setConnId can add entries for any stream id. It is changed on the handler thread and handed
     * out as is by getStreams.
     */
    private ArrayList<RTCStreamInfo> streams;
    private ArrayList<String> players;
    /**
     * True when the players array of the last auth-res had exactly one entry.
     */
    private boolean singlePlayer = false;
    /**
     * Created on first use and then reused, so cancelTimeout can remove every pending post of it
     * with one call.
     */
    private SignalTimeoutTask timeoutTask;
    // qos time statistic
    private long publishTime;
    private long subscribeTime;
    private long unsubscribeTime;
    private long unpublishTime;
    private long kickTime;
    /**
     * Taken right after the access token request succeeds and passed to the room-join QoS report
     * when auth-res arrives.
     */
    private long joinTime;

    /**
     * Starts a dedicated HandlerThread whose looper runs until quitThread, which leaveRoom(true)
     * calls.
     */
    public RoomManager(Context context, RoomListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        streams = new ArrayList<>();
        players = new ArrayList<>();
        state = RoomState.NEW;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Every outgoing request except stop-merge, pong, auth and disconnect calls this first, so
     * those requests are dropped with a log in any state other than AUTHORIZED.
     */
    private synchronized boolean isAuthorized() {
        boolean state = (this.state == RoomState.AUTHORIZED);
        if (!state) {
            Logging.e(TAG, "Error: send WebSocket message in non authorized state. state = " + this.state);
        }
        return state;
    }

    @Override
    public void onMessage(final String message) {
        // The check runs on the calling thread before posting. It dereferences channel, which
        // connect and rejoin create before they open it.
        if (channel.getState() != WebSocketChannel.ChannelState.CONNECTED
            && channel.getState() != WebSocketChannel.ChannelState.AUTHORIZED) {
            Logging.e(TAG, "Got WebSocket message in non authorized state.");
            return;
        }
        // Parsing is deferred to the handler thread so it stays ordered with outgoing signals and
        // state changes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                processMessage(message);
            }
        });
    }

    @Override
    public void onError(String errorMessage) {
        // The pending timeout is cancelled so no "signal timeout" error follows the socket error.
        // notifyError then sets ERROR and reports code 20100.
        cancelTimeout();
        notifyError("WebSocket error: " + errorMessage);
    }

    @Override
    public void onClosed(int code, String reason) {
        cancelTimeout();
        // isJoinable is false only in LEAVE or REJOIN, so a close after a user leave does not
        // reconnect. The own stream id is cleared so the next pub request carries no streamid.
        if (isJoinable()) {
            publishStreamId = null;
            scheduleRejoin(canRejoin);
        }
    }

    @Override
    public void onOpen() {
        // Sends the access token from requestAccessToken, the user id as player data, and the
        // reconnect token. That token is 0 after a fresh join, so it is left out.
        authorize(accessToken, userId, reconnectToken);
    }

    /**
     * The reset runs synchronously on the caller's thread, but connect runs later on the handler
     * thread because it makes a blocking HTTP request. scheduleRejoin also calls this from the
     * handler thread.
     */
    @Override
    public synchronized void joinRoom(String roomToken) {
        this.roomToken = roomToken;
        reconnectToken = 0;
        canRejoin = false;
        streams.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
        QosManager.getInstance().reportRoomToken(this.roomToken);
    }

    @Override
    public synchronized void leave() {
        leaveRoom(false);
    }

    @Override
    public synchronized void leaveRoom(final boolean shouldQuit) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read before disconnect, because disconnect overwrites the state with CLOSED.
                boolean isAuthConnected = (state == RoomState.AUTHORIZED);
                disconnect();
                // LEAVE is set after disconnect so a later onClosed finds the room not joinable
                // and does not schedule a rejoin.
                state = RoomState.LEAVE;
                if (isAuthConnected) {
                    QosManager.getInstance().reportLeave(0);
                }
                if (shouldQuit) {
                    // The looper quits after this runnable ends, so the listener call below still
                    // runs, but timeouts, rejoins or requests that are still pending never do.
                    quitThread();
                }
                // Called on every leave, not only when the network was actually lost.
                listener.onNetworkLost();
            }
        });
    }

    public void quitThread() {
        // Once the looper quits, work posted to the handler no longer runs, so the manager cannot
        // be used to join again.
        handler.getLooper().quit();
    }

    @Override
    public void publish(final boolean enableAudio, final boolean enableVideo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendPublish(enableAudio, enableVideo);
            }
        });
    }

    @Override
    public void unpublish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // publishStreamId is read when the runnable runs, not when unpublish is called.
                unpublish(publishStreamId);
            }
        });
    }

    @Override
    public void subscribeByUserId(final String userId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Takes the first stream of that user. With none it is null, and subscribe then
                // logs the stream as lost and sends nothing.
                String streamId = getStreamIdByUserId(userId);
                subscribe(streamId);
            }
        });
    }

    @Override
    public void setSubscribedByUserId(String userId, boolean isSubscribed) {
        // Unlike the other calls this runs on the caller's thread without posting, and it changes
        // only the user's first stream.
        RTCStreamInfo stream = findStreamByKey("userId", userId);
        if (stream != null) {
            stream.subscribed = isSubscribed;
        }
    }

    @Override
    public void unsubscribeByUserId(final String userId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String streamId = getStreamIdByUserId(userId);
                // The conn id comes from the stored stream entry and is null when no sub response
                // or my-subs entry stored one.
                String connectId = getConnIdByStreamId(streamId);
                unsubscribe(streamId, connectId);
            }
        });
    }

    @Override
    public void muteStream(final String streamId, final boolean mutedAudio, final boolean mutedVideo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendMuteSignal(streamId, mutedAudio, mutedVideo);
            }
        });
    }

    @Override
    public void kickByUserId(final String userId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                kickOutUser(userId);
            }
        });
    }

    @Override
    public void createMergeJob(final QNMergeJob mergeJob) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendCreateMergeJob(mergeJob);
            }
        });
    }

    @Override
    public void stopMerge(final String jobId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopMergeJob(jobId);
            }
        });
    }

    @Override
    public void setMergeOption(final QNMergeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendSetMergeOption(option);
            }
        });
    }

    @Override
    public ArrayList<RTCStreamInfo> getStreams() {
        // The live list, not a copy. It changes on the handler thread as signals arrive.
        return streams;
    }

    @Override
    public ArrayList<String> getPlayers() {
        return players;
    }

    @Override
    public boolean isSinglePlayer() {
        return singlePlayer;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public RTCStreamInfo findStream(String streamId) {
        return findStreamByKey("streamId", streamId);
    }

    /**
     * The enable flags are kept in fields so the pub-res handler can pass them to the QoS publish
     * report.
     */
    private void sendPublish(boolean enableAudio, boolean enableVideo) {
        if (!isAuthorized()) {
            return;
        }
        Logging.i(TAG, "Publish.");
        publishTime = System.currentTimeMillis();
        this.enableAudio = enableAudio;
        this.enableVideo = enableVideo;
        JSONObject json = new JSONObject();
        // A previous publication id, for example one restored from my-pubs, is sent as "streamid"
        // when known.
        if (publishStreamId != null) {
            JsonUtils.put(json, "streamid", publishStreamId);
        }
        JsonUtils.put(json, "enable-audio", enableAudio);
        JsonUtils.put(json, "enable-video", enableVideo);
        sendSignal("pub", json);
        scheduleTimeout("pub", null);
    }

    /**
     * Only the presence of publishStreamId is checked, but the given streamId is sent. unpublish()
     * passes publishStreamId, so the two match there. No timeout is scheduled, and unpub-res only
     * reaches QoS.
     */
    private void unpublish(String streamId) {
        if (!isAuthorized()) {
            return;
        }
        if ((publishStreamId == null) || publishStreamId.isEmpty()) {
            Logging.e(TAG, "Error: steam id can't be empty!");
            return;
        }

        Logging.i(TAG, "Stop publish.");
        unpublishTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "streamid", streamId);

        sendSignal("unpub", json);
    }

    private void subscribe(String streamId) {
        if (!isAuthorized()) {
            return;
        }
        RTCStreamInfo stream = findStream(streamId);
        if (stream == null) {
            Logging.e(TAG, "The stream has been losted, so discarded! streamid = " + streamId);
            return;
        }
        // The flag is set before sending so repeated requests for the same stream are dropped. A
        // sub timeout, an error sub-res or a webrtc-icestate report clears it again.
        if (stream.subscribed) {
            Logging.e(TAG, "The stream has been subscribed, so discarded! streamid = " + streamId);
            return;
        }
        stream.subscribed = true;
        Logging.i(TAG, "Subscribe. streamId = " + streamId);
        subscribeTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "streamid", streamId);
        // A conn id stored from an earlier sub response or from my-subs is sent with the request.
        String connId = getConnIdByStreamId(streamId);
        if (connId != null) {
            JsonUtils.put(json, "connid", connId);
        }
        sendSignal("sub", json);
        scheduleTimeout("sub", streamId);
    }

    private void unsubscribe(String streamId, String connId) {
        if (!isAuthorized()) {
            return;
        }
        Logging.i(TAG, "Unsubscribe. streamId = " + streamId);
        unsubscribeTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "streamid", streamId);
        JsonUtils.put(json, "connid", connId);
        sendSignal("unsub", json);
        // The subscribed flag is cleared at once without waiting for unsub-res, which is only
        // reported to QoS.
        setSubscribed(streamId, false);
    }

    private void kickOutUser(String userId) {
        if (!isAuthorized()) {
            return;
        }
        Logging.i(TAG, "kick out user: " + userId);
        kickTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "command", "kickplayer");
        JsonUtils.put(json, "playerid", userId);
        // The response arrives as control-res and is handled in onControlResponse. The user id
        // goes into the timeout's stream slot, which the task only reads for "sub".
        sendSignal("control", json);
        scheduleTimeout("kickplayer", userId);
    }

    /**
     * Runs without the authorization check. A null or empty job id leaves out "id" and sends an
     * empty body.
     */
    private void stopMergeJob(String jobId) {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(jobId)) {
            JsonUtils.put(json, "id", jobId);
        }
        sendSignal("stop-merge", json);
        Logging.i(TAG, "stop merge stream.");
    }

    private void sendSignal(String type, JSONObject json) {
        // With no channel yet, for example before connect has run, the signal is logged and lost.
        if (channel == null) {
            Logging.e(TAG, "Error: WebSocket is null!");
            return;
        }
        String message = buildMessage(type, json);
        channel.send(message);
    }

    @Override
    public void sendOffer(final String userId, final SessionDescription sdp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendOfferSignal(userId, sdp);
            }
        });
    }

    @Override
    public void sendIceCandidate(final String userId, final IceCandidate candidate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendIceCandidateSignal(userId, candidate);
            }
        });
    }

    // reports an error if the server does not answer the signal within 8 seconds
    private synchronized void scheduleTimeout(String signal, String streamId) {
        // Scheduling again overwrites the type and id of the shared task, so while two requests
        // are pending both posts report the latest type. Any response that cancels the timeout
        // cancels them all.
        if (timeoutTask == null) {
            timeoutTask = new SignalTimeoutTask();
        }
        timeoutTask.setSignal(signal, streamId);
        handler.postDelayed(timeoutTask, 8000L);
    }

    private synchronized void cancelTimeout() {
        if (timeoutTask == null) {
            return;
        }
        // Removes every pending post of the one shared task. A null task means nothing was ever
        // scheduled.
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Inner class that reads the room state and listener of the enclosing manager when it fires.
     */
    public class SignalTimeoutTask implements Runnable {
        private String signalType;
        private String streamId;

        private SignalTimeoutTask() {
        }

        public void setSignal(String signalType, String streamId) {
            this.signalType = signalType;
            this.streamId = streamId;
        }

        @Override
        public void run() {
            // Only NEW (for example an auth with no answer) and AUTHORIZED report a timeout. After
            // close, leave, error or a pending rejoin the task is silent.
            if ((state != RoomState.NEW) && (state != RoomState.AUTHORIZED)) {
                return;
            }
            // A timed-out subscription is marked unsubscribed so subscribe can send it again.
            // Every timeout is reported as code 20102.
            if (signalType.equals("sub") && !TextUtils.isEmpty(streamId)) {
                setSubscribed(streamId, false);
            }
            if (listener != null) {
                listener.onError(20102,
                    "signal: " + signalType + " timeout");
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // inner call
    private void connect() {
        // The steps run in this order: the room token fills appId, roomName and userId, the
        // blocking HTTP request fills accessToken, sessionId and signalingUrl, and only then is a
        // new channel opened. Its onOpen then triggers authorize.
        state = RoomState.NEW;
        RtcException parseRoomTokenResult = parseRoomToken(roomToken);
        // A bad room token returns before any QoS auth report, leaving the state NEW.
        if (parseRoomTokenResult.getCode() != 0) {
            listener.onError(parseRoomTokenResult.getCode(), parseRoomTokenResult.getMessage());
            return;
        }
        QosManager.getInstance().setUserInfo(userId, roomName, appId);
        Logging.d(TAG, "Connect to room: " + roomName);
        long startTime = System.currentTimeMillis();
        RtcException requestAccessTokenResult = requestAccessToken(appId, roomName, roomToken, userId);
        long endTime = System.currentTimeMillis();
        // Only on success is a channel created and the QoS session started. On failure the
        // listener gets the request's error code, and the QoS report below runs in both cases.
        if (requestAccessTokenResult.getCode() == 0) {
            joinTime = System.currentTimeMillis();
            channel = new WebSocketChannel(handler, this);
            channel.connect(signalingUrl);
            QosManager.getInstance().startSession(sessionId);
        } else {
            listener.onError(requestAccessTokenResult.getCode(), requestAccessTokenResult.getMessage());
        }
        QosManager.getInstance().reportAuth(startTime, endTime, requestAccessTokenResult.getCode(),
                requestAccessTokenResult.getMessage(), roomToken, accessToken);
    }

    /**
     * private_data is sent as "playerdata", and onOpen passes the user id. sendAuth is used
     * instead of sendSignal because the channel is not yet authorized, and the "auth" timeout
     * covers a missing auth-res.
     */
    private void authorize(final String token, final String private_data, final int reconn_token) {
        if (channel == null) {
            Logging.e(TAG, "Error: WebSocketChannel is null!");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                JsonUtils.put(json, "token", token);
                if (reconn_token > 0) {
                    JsonUtils.put(json, "reconntoken", reconn_token);
                }
                JsonUtils.put(json, "playerdata", private_data);
                String message = buildMessage("auth", json);
                channel.sendAuth(message);
                scheduleTimeout("auth", null);
            }
        });
    }

    private void disconnect() {
        Logging.i(TAG, "Disconnect. Room state: " + state);
        // CLOSED is set first, which also keeps any timeout that fires later from reporting. The
        // channel object is kept, so rejoin reuses it.
        state = RoomState.CLOSED;
        cancelTimeout();

        if (channel != null) {
            JSONObject json = new JSONObject();
            // The goodbye message carries code 0 and the text "0", for example
            // "disconnect={"code":0,"error":"0"}".
            JsonUtils.put(json, "code", 0);
            JsonUtils.put(json, "error", "0");
            String message = buildMessage("disconnect", json);
            channel.disconnect(message, true);
        }
    }

    private void sendMuteSignal(String streamId, boolean mutedAudio, boolean mutedVideo) {
        if (!isAuthorized()) {
            return;
        }
        // The "streamid" field is always the client's own publication. The streamId parameter goes
        // into "playerid".
        String streamId2 = publishStreamId;
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "playerid", streamId);
        JsonUtils.put(json, "streamid", streamId2);
        JsonUtils.put(json, "mute-audio", mutedAudio);
        JsonUtils.put(json, "mute-video", mutedVideo);
        sendSignal("mute-stream", json);
    }

    private void sendIceCandidateSignal(String userId, IceCandidate candidate) {
        if (!isAuthorized()) {
            return;
        }
        String streamId = null;
        // The client's own user id maps to its own publication, and any other user id maps to that
        // user's first stream. The conn id comes from the streams list and is null when no entry
        // holds it.
        if (userId.equals(this.userId)) {
            streamId = publishStreamId;
        } else {
            streamId = getStreamIdByUserId(userId);
        }
        String connId = getConnIdByStreamId(streamId);
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "streamid", streamId);
        JsonUtils.put(json, "connid", connId);
        // The candidate is sent as a JSON string nested inside the signal body, which is the form
        // the webrtc-candidate handler parses on receipt.
        JsonUtils.put(json, "candidate", candidateToJson(candidate).toString());
        sendSignal("webrtc-candidate", json);
    }

    private void sendOfferSignal(String userId, SessionDescription sdp) {
        if (!isAuthorized()) {
            return;
        }
        String streamId = null;
        if (userId.equals(this.userId)) {
            streamId = publishStreamId;
        } else {
            streamId = getStreamIdByUserId(userId);
        }
        String connId = getConnIdByStreamId(streamId);
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "streamid", streamId);
        JsonUtils.put(json, "connid", connId);
        // Only the SDP text is sent. The signal name "webrtc-offer" conveys its type, and the
        // reply arrives as webrtc-answer.
        JsonUtils.put(json, "sdp", sdp.description);
        sendSignal("webrtc-offer", json);
    }

    private void sendCreateMergeJob(QNMergeJob mergeJob) {
        if (!isAuthorized()) {
            return;
        }
        // A job without an id is rejected locally. The request schedules no timeout, though its
        // response still cancels any pending one.
        if (mergeJob == null || TextUtils.isEmpty(mergeJob.getMergeJobId())) {
            Logging.e(TAG, "merge job id is error!");
            return;
        }
        sendSignal("create-merge-job", mergeJob.toJsonObject());
        Logging.i(TAG, "create merge job.");
    }

    private void sendSetMergeOption(QNMergeOption option) {
        if (!isAuthorized()) {
            return;
        }
        if (option == null || TextUtils.isEmpty(option.getUserId())) {
            Logging.e(TAG, "User id is error!");
            return;
        }
        // The option's user id is mapped to a stream id the same way as for offers, and that id is
        // added to the option's own JSON.
        String userId = option.getUserId();
        String streamId = null;
        if (userId.equals(this.userId)) {
            streamId = publishStreamId;
        } else {
            streamId = getStreamIdByUserId(userId);
        }
        JSONObject optJson = option.toJsonObject();
        JsonUtils.put(optJson, "streamid", streamId);
        sendSignal("set-merge-opt", optJson);
        Logging.i(TAG, String.format("set merge option: %s, streamId = %s", option.toString(), streamId));
    }

    private void sendPong() {
        // Posted, not sent directly, and sent in any state the channel accepts, since it skips the
        // authorization check.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendSignal("pong", new JSONObject());
            }
        });
    }

    /**
     * State ERROR keeps pending timeouts silent. It is still joinable, so a later close schedules
     * a rejoin.
     */
    private synchronized void notifyError(final String errorMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logging.e(TAG, errorMessage);
                state = RoomState.ERROR;
                listener.onError(20100, errorMessage);
            }
        });
    }

    private synchronized boolean isJoinable() {
        // REJOIN counts as not joinable so a close during a pending rejoin does not stack a second
        // one.
        return state != RoomState.LEAVE && state != RoomState.REJOIN;
    }

    private void rejoin() {
        Logging.d(TAG, "Rejoin the room");
        // The existing channel is reused when there is one, and the signaling URL from the last
        // access token is used again. onOpen then authorizes with the stored access token and the
        // reconnect token from the last auth-res.
        if (channel == null) {
            channel = new WebSocketChannel(handler, this);
        }
        state = RoomState.NEW;
        channel.connect(signalingUrl);
    }

    // after one second either joins again with the room token or reconnects the signaling channel
    private void scheduleRejoin(final boolean freshJoin) {
        // The REJOIN state is set on the handler thread before the delay, so closes in the
        // meantime are ignored. onReconnecting fires at once, one second before the rejoin runs. A
        // fresh join resets the reconnect token and streams and fetches a new access token.
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = RoomState.REJOIN;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (freshJoin) {
                            joinRoom(roomToken);
                        } else {
                            rejoin();
                        }
                    }
                }, 1000L);
                listener.onReconnecting();
            }
        });
    }

    private void processMessage(String message) {
        // Splits at the first '=': "ping={}" gives type "ping" and body "{}". A missing '=' or an
        // empty type (index 0) drops the message.
        int index = message.indexOf("=");
        if (index <= 0) {
            Logging.e(TAG, "vdn msg is error!");
            return;
        }
        String type = message.substring(0, index);
        String jsonString = message.substring(index + 1);
        if (!type.equals("ping")) {
            Logging.d(TAG, "WSS->C: msg type = " + type);
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            // optString returns an empty string for an absent key, so these three are never null
            // here.
            String streamId = json.optString("streamid");
            String connId = json.optString("connid");
            String userId = json.optString("playerid");
            // common error process
            if (json.has("code")) {
                int code = json.optInt("code");
                String errorMsg = json.optString("error");
                if (code != 0) {
                    Logging.i(TAG, "error code = " + code + ", msg: " + errorMsg);
                    cancelTimeout();
                    if (code == 10004 ||
                        code == 10012) {
                        // Both codes disconnect without telling the listener. If the channel then
                        // reports its close, 10012 leads to a full joinRoom and 10004 to a socket
                        // reconnect whose auth leaves out the reconnect token, since it is now 0.
                        canRejoin = (code == 10012);
                        reconnectToken = 0;
                        publishStreamId = null;
                        disconnect();
                        return;
                    } else {
                        // An error before authorization (for example a rejected auth) sets LEAVE
                        // so a later close will not rejoin. A failed sub-res frees the stream for
                        // another subscribe.
                        if (state != RoomState.AUTHORIZED) {
                            state = RoomState.LEAVE;
                        }
                        if (type.equals("sub-res")) {
                            setSubscribed(streamId, false);
                        }
                        if (listener != null) {
                            listener.onError(code, errorMsg);
                        }
                        return;
                    }
                }
            }
            switch (type) {
                case "auth-res":
                    cancelTimeout();
                    // The lists are restored before the state turns AUTHORIZED and onJoined fires,
                    // so the listener sees the restored streams and players.
                    handleAuthResponse(json);
                    state = RoomState.AUTHORIZED;
                    channel.setAuthorized();
                    listener.onJoined();
                    break;
                case "ping":
                    sendPong();
                    break;
                case "pub-res":
                    cancelTimeout();
                    // Also the id that later offers, candidates and unpublish use for the client's
                    // own publication.
                    publishStreamId = streamId;
                    if (streamId != null) {
                        listener.createLocalConnection(streamId);
                    }
                    QosManager.getInstance().reportTrackPublish(streamId, publishTime, System.currentTimeMillis(), enableAudio, enableVideo);
                    break;
                case "unpub-res":
                    QosManager.getInstance().reportPublishDone(publishStreamId, unpublishTime);
                    break;
                case "sub-res":
                    cancelTimeout();
                    // A sub response for an unknown stream creates a bare entry that holds only
                    // its stream and conn ids.
                    setConnId(streamId, connId);
                    setSubscribed(streamId, true);
                    if (streamId != null && connId != null) {
                        listener.onSubscribeRequest(streamId, connId);
                    }
                    QosManager.getInstance().reportStreamSubscribe(
                        getUserIdByStreamId(streamId),
                        streamId,
                        connId,
                        subscribeTime, System.currentTimeMillis());
                    break;
                case "unsub-res":
                    QosManager.getInstance().reportUnsubscribe(
                        streamId,
                        connId,
                        getUserIdByStreamId(streamId),
                        unsubscribeTime);
                    break;
                case "on-player-in":
                    if (players != null) {
                        // Appended with no check for an existing entry.
                        players.add(userId);
                    }
                    if (listener != null) {
                        listener.onRemoteUserJoined(userId);
                    }
                    break;
                case "on-player-out":
                    // Removes only the user's first stream, and the first matching player entry.
                    removeStream(getStreamIdByUserId(userId));
                    if (players != null) {
                        players.remove(userId);
                    }
                    if (listener != null) {
                        listener.onRemoteUserLeft(userId);
                    }
                    break;
                case "on-add-stream":
                    // Absent flags default to true, while the mute flags below default to false.
                    boolean enableAudio = json.optBoolean("enable-audio", true);
                    boolean enableVideo = json.optBoolean("enable-video", true);
                    addOrUpdateStream(streamId, userId, enableAudio, enableVideo);
                    if (listener != null) {
                        listener.onRemotePublished(userId, streamId, enableAudio, enableVideo);
                    }
                    break;
                case "on-remove-stream":
                    removeStream(streamId);
                    if (listener != null) {
                        listener.onRemoteUnpublished(userId);
                    }
                    break;
                case "mute-stream":
                    boolean mutedAudio = json.optBoolean("mute-audio");
                    boolean mutedVideo = json.optBoolean("mute-video");
                    setMuteState(streamId, mutedAudio, mutedVideo);
                    if (listener != null) {
                        listener.onRemoteMute(userId, mutedAudio, mutedVideo);
                    }
                    break;
                case "control-res":
                    cancelTimeout();
                    onControlResponse(json);
                    break;
                case "webrtc-candidate":
                    // The candidate arrives as a JSON string inside the body. A missing key throws
                    // JSONException, and the catch below logs it.
                    JSONObject jsonCandidate = new JSONObject(json.getString("candidate"));
                    IceCandidate candidate = candidateFromJson(jsonCandidate);
                    listener.onRemoteIceCandidate(streamId, connId, candidate);
                    break;
                case "webrtc-answer":
                    SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.fromCanonicalForm("answer"),
                        json.getString("sdp"));
                    listener.onRemoteSessionDescription(streamId, connId, sdp);
                    break;
                case "create-merge-job-res":
                    cancelTimeout();
                    String jobId = json.optString("id");
                    if (listener != null) {
                        listener.onMergeJobSuccess(jobId);
                    }
                    break;
                case "webrtc-icestate":
                    if (json.has("streamid") && json.has("connid") && json.has("connected")) {
                        // The own publication is reported with the client's user id. A remote
                        // stream is marked unsubscribed on any ice state report, connected or not,
                        // so it can be subscribed again. Unknown streams are ignored.
                        boolean confirmStatus = json.optBoolean("connected", true);
                        if (streamId.equals(publishStreamId)) {
                            listener.onRemoteIceState(this.userId, streamId, connId, confirmStatus);
                        } else {
                            RTCStreamInfo stream = findStream(streamId);
                            if (stream != null && stream.userId != null) {
                                stream.subscribed = false;
                                listener.onRemoteIceState(stream.userId, streamId, connId, confirmStatus);
                            }
                        }
                        break;
                    } else {
                        Logging.e(TAG, "webrtc-icestate signal does not match the rules that have been agreed!");
                        return;
                    }
                default:
                    Logging.i(TAG, "unknown msg type: " + type);
                    break;
            }
        } catch (JSONException e) {
            // A malformed message in any branch stops processing with only a log. The listener
            // gets no error.
            Logging.e(TAG, "processMessage error: " + e.getMessage());
        }

    }

    private void onControlResponse(JSONObject json) {
        String command = json.optString("command");
        // A control-res with no command is reported as code 20101. Commands other than kickplayer
        // are ignored.
        if (command.isEmpty()) {
            Logging.e(TAG, "Error message: " + json);
            if (listener != null) {
                listener.onError(20101, "unknown signal message!");
            }
            return;
        }
        if (command.equals("kickplayer")) {
            String userId = json.optString("playerid");
            Logging.i(TAG, "kick out user: " + userId + ", done");
            if (listener != null) {
                listener.onUserKickedOut(userId);
            }
            QosManager.getInstance().reportSignalTime(userId, kickTime);
        }
    }

    private void setSubscribed(String streamId, boolean subscribed) {
        RTCStreamInfo stream = findStreamByKey("streamId", streamId);
        if (stream != null) {
            stream.subscribed = subscribed;
        }
    }

    private void removeStream(String streamId) {
        // Removes only the first match. Stream ids stored by this class come from optString, so
        // they are not null when equals is called.
        for (Iterator<RTCStreamInfo> it = streams.iterator(); it.hasNext(); ) {
            RTCStreamInfo stream = it.next();
            if (stream.streamId.equals(streamId)) {
                it.remove();
                break;
            }
        }
    }

    private void addOrUpdateStream(String streamId, String userId, boolean enableAudio, boolean enableVideo) {
        // Keyed by stream id. An existing entry, for example a bare one from setConnId, gets its
        // user and flags filled in while its conn id and subscribed and mute state stay.
        RTCStreamInfo stream = findStreamByKey("streamId", streamId);
        if (stream != null) {
            stream.userId = userId;
            stream.audioEnabled = enableAudio;
            stream.videoEnabled = enableVideo;
        } else {
            stream = new RTCStreamInfo();
            stream.streamId = streamId;
            stream.userId = userId;
            stream.audioEnabled = enableAudio;
            stream.videoEnabled = enableVideo;
            streams.add(stream);
        }
    }

    private void setMuteState(String streamId, boolean muteAudio, boolean muteVideo) {
        RTCStreamInfo stream = findStreamByKey("streamId", streamId);
        if (stream != null) {
            stream.audioMuted = muteAudio;
            stream.videoMuted = muteVideo;
        }
    }

    private void setConnId(String streamId, String connId) {
        // Creates a bare entry with no user id when the stream is unknown. Lookups by user skip it
        // until on-add-stream fills the user in.
        RTCStreamInfo stream = findStreamByKey("streamId", streamId);
        if (stream != null) {
            stream.connId = connId;
        } else {
            stream = new RTCStreamInfo();
            stream.streamId = streamId;
            stream.connId = connId;
            streams.add(stream);
        }
    }

    private String getStreamIdByUserId(String userId) {
        RTCStreamInfo stream = findStreamByKey("userId", userId);
        return stream != null ? stream.streamId : null;
    }

    private String getConnIdByStreamId(String streamId) {
        RTCStreamInfo stream = findStreamByKey("streamId", streamId);
        return stream != null ? stream.connId : null;
    }

    private String getUserIdByStreamId(String streamId) {
        RTCStreamInfo stream = findStreamByKey("streamId", streamId);
        return stream != null ? stream.userId : null;
    }

    /**
     * Returns the first match or null. "userId" matches only a non-null value. "streamId" compares
     * through stream.streamId, so a null value matches nothing. Any other key matches nothing.
     */
    private RTCStreamInfo findStreamByKey(String key, String value) {
        RTCStreamInfo targetStream = null;
        if (streams != null) {
            for (RTCStreamInfo stream : streams) {
                boolean patchStream = false;
                if (key.equals("userId")) {
                    patchStream = value != null && value.equals(stream.userId);
                } else if (key.equals("streamId")) {
                    patchStream = stream.streamId.equals(value);
                }
                if (patchStream) {
                    targetStream = stream;
                    break;
                }
            }
        }
        return targetStream;
    }

    private void restorePlayers(JSONArray players) {
        // An empty array returns early and leaves singlePlayer as it was. Entries that fail to
        // parse are skipped but still count in the length behind singlePlayer.
        if (players == null || players.length() == 0) {
            return;
        }
        for (int i = 0; i < players.length(); i++) {
            try {
                JSONObject player = players.getJSONObject(i);
                String userId = player.optString("playerid");
                this.players.add(userId);
            } catch (JSONException e) {
                Logging.e(TAG, "getUserList error: " + e.getMessage());
            }
        }
        singlePlayer = (players.length() == 1);
    }

    /**
     * Runs after restorePublishList in handleAuthResponse, so conn ids attach to restored entries
     * instead of creating bare ones.
     */
    private void restoreSubscriptions(JSONArray subscriptions) {
        if (subscriptions == null || subscriptions.length() == 0) {
            return;
        }
        for (int i = 0; i < subscriptions.length(); i++) {
            try {
                JSONObject stream = subscriptions.getJSONObject(i);
                String streamId = stream.optString("streamid");
                String connId = stream.optString("connid");
                setConnId(streamId, connId);
            } catch (JSONException e) {
                Logging.e(TAG, "getSubscribeList error: " + e.getMessage());
            }
        }
    }

    private void restorePublishList(JSONArray publishList) {
        if (publishList == null || publishList.length() == 0) {
            return;
        }
        for (int i = 0; i < publishList.length(); i++) {
            try {
                JSONObject pub = publishList.getJSONObject(i);
                RTCStreamInfo stream = new RTCStreamInfo();
                stream.streamId = pub.optString("streamid");
                stream.userId = pub.optString("playerid");
                stream.audioEnabled = pub.optBoolean("enable-audio", true);
                stream.videoEnabled = pub.optBoolean("enable-video", true);
                stream.audioMuted = pub.optBoolean("mute-audio");
                stream.videoMuted = pub.optBoolean("mute-video");
                // The client's own publications are left out, by comparison with the user id from
                // the room token. Its stream id is restored from my-pubs instead.
                if (!stream.userId.equals(userId)) {
                    streams.add(stream);
                }
            } catch (JSONException e) {
                Logging.e(TAG, "getPublishList error: " + e.getMessage());
            }
        }
    }

    private void handleAuthResponse(JSONObject json) {
        // Both lists are rebuilt from the server's answer on every auth, including
        // re-authorization after a reconnect.
        players.clear();
        streams.clear();
        if (json.has("streams")) {
            JSONArray pubs = json.optJSONArray("streams");
            if (pubs != null) {
                restorePublishList(pubs);
            }
        }
        if (json.has("players")) {
            JSONArray players = json.optJSONArray("players");
            if (players != null) {
                restorePlayers(players);
            }
        }
        if (json.has("my-pubs")) {
            JSONArray myPubs = json.optJSONArray("my-pubs");
            if (myPubs != null && myPubs.length() > 0) {
                try {
                    JSONObject myStream = myPubs.getJSONObject(0);
                    // Only the first my-pubs entry is used. A missing streamid sets null. If
                    // my-pubs is missing or empty, the previous publishStreamId is kept.
                    publishStreamId = myStream.optString("streamid", null);
                } catch (JSONException e) {
                    Logging.e(TAG, "my-pubs error: " + e.getMessage());
                }
            }
        }
        if (json.has("my-subs")) {
            JSONArray subscriptions = json.optJSONArray("my-subs");
            if (subscriptions != null) {
                restoreSubscriptions(subscriptions);
            }
        }
        if (json.has("stun-server-addr")) {
            // The STUN server address is handed to RtcCore rather than kept in this class.
            RtcCore.addIceServer(json.optString("stun-server-addr"));
        }
        // Keeps the current token when the response has none.
        reconnectToken = json.optInt("reconntoken", reconnectToken);
        QosManager.getInstance().reportRoomJoin(0, "", joinTime, accessToken);
    }

    private JSONObject candidateToJson(IceCandidate candidate) {
        JSONObject json = new JSONObject();
        // Uses the same keys that candidateFromJson reads, so candidates sent and received share
        // one JSON shape.
        JsonUtils.put(json, "sdpMLineIndex", candidate.sdpMLineIndex);
        JsonUtils.put(json, "sdpMid", candidate.sdpMid);
        JsonUtils.put(json, "candidate", candidate.sdp);
        return json;
    }

    private IceCandidate candidateFromJson(JSONObject json) throws JSONException {
        return new IceCandidate(
            json.getString("sdpMid"),
            json.getInt("sdpMLineIndex"),
            json.getString("candidate"));
    }

    private String buildMessage(String type, JSONObject body) {
        String jsonString = body.toString();
        // For example type "pong" with an empty body gives "pong={}". Pongs are not logged, just
        // as received pings are not.
        String message = type + "=" + jsonString;
        if (!type.equals("pong")) {
            Logging.d(TAG, "C->WSS: " + type);
        }
        return message;
    }

    /**
     * Order carries no meaning. Only the states checked in isAuthorized, isJoinable and the
     * timeout task affect behavior.
     */
    public enum RoomState {
        NEW, AUTHORIZED, CLOSED, ERROR, REJOIN, LEAVE
    }

    // request access token
    private RtcException requestAccessToken(String appId, String roomName, String roomToken, String userId) {
        String queryPrams = "user=" + userId + "&token=" + roomToken;
        String url = ServerUrls.getAuthBaseUrl(context) + "/v3/apps/" + appId + "/rooms/" + roomName + "/auth?" + queryPrams;
        HttpRequest2 httpRequest = new HttpRequest2("GET", url, null);
        // Blocks the handler thread until the request ends. A null response returns the request's
        // own error code and message.
        String response = httpRequest.execute(false);
        // getAccessToken failed
        if (response == null) {
            return new RtcException(httpRequest.getErrorCode(), httpRequest.getErrorMessage());
        }
        try {
            JSONObject responseData = new JSONObject(response);
            // Both values come from optString, so absent keys give empty strings and never null.
            accessToken = responseData.optString("accessToken");
            sessionId = responseData.optString("sessionId");
            return parseAccessToken(accessToken);
        } catch (JSONException e) {
            String message = "getAccessToken error: " + e.getMessage();
            Logging.e(TAG, message);
            return new RtcException(20104, message);
        }
    }

    private RtcException parseAccessToken(String accessToken) {
        if (accessToken == null) {
            Logging.e(TAG, "parseAccessToken error: accessToken is null!");
            return new RtcException(20109, "parseAccessToken error: accessToken is null!");
        }
        // Needs exactly three dot-separated parts: an empty token splits into one part and fails
        // with 20103. The middle part is decoded from Base64 as JSON and gives the signaling URL
        // used by connect and rejoin.
        String[] elements = accessToken.split("\\.");
        if (elements.length != 3) {
            Logging.e(TAG, "parseAccessToken error: accessToken does not match the rules that have been agreed!");
            return new RtcException(20103, "parseAccessToken error: accessToken does not match the rules that have been agreed!");
        }
        String bodyData = DeviceInfo.decodeBase64(elements[1]);
        try {
            JSONObject bodyJson = new JSONObject(bodyData);
            signalingUrl = bodyJson.optString("signalingurl");
            return new RtcException(0, null);
        } catch (JSONException e) {
            String message = "parseAccessToken error: " + e.getMessage();
            Logging.e(TAG, message);
            return new RtcException(20104, message);
        }
    }

    private RtcException parseRoomToken(String roomToken) {
        if (roomToken == null) {
            Logging.e(TAG, "parseRoomToken error: roomToken is null!");
            return new RtcException(20108, "parseRoomToken error: roomToken is null!");
        }
        // Needs exactly three colon-separated parts: in "a:b:c" only "c" is decoded from Base64 as
        // JSON, and it gives appId, roomName and userId. Error codes are 20108 for null, 20103 for
        // a bad form or a failed decode, and 20104 for bad JSON.
        String[] elements = roomToken.split(":");
        if (elements.length != 3) {
            Logging.e(TAG, "parseRoomToken error: roomToken does not match the rules that have been agreed!");
            return new RtcException(20103, "parseRoomToken error: roomToken does not match the rules that have been agreed!");
        }
        String encodeBody = elements[2];

        String bodyData = DeviceInfo.decodeBase64(encodeBody);
        if (bodyData == null) {
            Logging.e(TAG, "parseRoomToken error: roomToken contain illegal characters!");
            return new RtcException(20103, "parseRoomToken error: roomToken contain illegal characters!");
        }
        try {
            JSONObject bodyJson = new JSONObject(bodyData);
            appId = bodyJson.optString("appId");
            roomName = bodyJson.optString("roomName");
            userId = bodyJson.optString("userId");
            return new RtcException(0, null);
        } catch (JSONException e) {
            String message = "parseRoomToken error: " + e.getMessage();
            Logging.e(TAG, message);
            return new RtcException(20104, message);
        }
    }
}
