/*
 * Runs one media room session from join to teardown. The room checks the room id and token,
 * connects the signaling manager, and sends an AUTH message that carries the description from an
 * offer made by the OfferSession. It then rebuilds its view of remote players and their tracks
 * from the auth reply and from later server events. Signal callbacks arrive through onMessage and
 * onResponse and are posted to a private HandlerThread, so the handlers run one after another on
 * that thread. Remote players, transports and local tracks are held in three maps; the first two
 * are guarded by their own lock objects.
 */
package com.qiniu.droid.rtc.room;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.qiniu.droid.rtc.QNRTCUser;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.source.MediaSource;
import com.qiniu.droid.rtc.connection.RoomController;
import com.qiniu.droid.rtc.connection.EventListener;
import com.qiniu.droid.rtc.connection.PubTransport;
import com.qiniu.droid.rtc.connection.SubTransport;
import com.qiniu.droid.rtc.impl.Endpoint;
import com.qiniu.droid.rtc.impl.OfferSession;
import com.qiniu.droid.rtc.impl.RtcErrorListener;
import com.qiniu.droid.rtc.impl.RtcException;
import com.qiniu.droid.rtc.qos.QosManager;
import com.qiniu.droid.rtc.signal.EventCallback;
import com.qiniu.droid.rtc.signal.ResultCallback;
import com.qiniu.droid.rtc.signal.SignalManager;
import com.qiniu.droid.rtc.signal.SignalMessage;
import com.qiniu.droid.rtc.util.DeviceInfo;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.Logging;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

/**
 * Serves as ResultCallback for the AUTH request sent with a timeout, and as EventCallback for the
 * six events registered in the constructor.
 */
public class RtcRoom extends RoomBase implements ResultCallback, EventCallback {

    // for reconnect
    public int reconnectToken = 0;

    /**
     * May be null, so every notification reads it into a local and checks it first. It is also
     * stored as an RtcErrorListener in notifyError, so this one object receives track, player and
     * error callbacks.
     */
    public final TrackEventListener listener;

    /**
     * The same factory is used by the OfferSession and by every pub and sub transport this room
     * creates.
     */
    public final PeerConnectionFactory peerConnectionFactory;

    public final SignalManager signaling;

    /**
     * Its callback is the SdpObserver2 built in the constructor, so a created offer comes back
     * into this room; destroy releases it.
     */
    public final OfferSession roomAuth;

    /**
     * Bound to the looper of the "RTCRoom" worker thread; destroy quits that looper, and after
     * that posted tasks no longer run.
     */
    public final Handler handler;

    /**
     * A single instance is handed to every transport, so all transport events go through the same
     * forwarding code to listener.
     */
    public final SignalListener signalListener;

    /**
     * Guards players and noRemotePlayers; code that iterates players outside the lock works on a
     * copy from copyPlayers.
     */
    public final Object playerLock = new Object();

    /**
     * Keyed by player id and never holds the local user, because parsePlayers drops localId and
     * handlePlayerIn skips userId.
     */
    public Map<String, Peer> players = new HashMap<>();

    // true when no remote player is in the room
    public boolean noRemotePlayers = false;

    /**
     * Guards transports; leaveRoom closes and clears them while holding it.
     */
    public final Object transportLock = new Object();

    /**
     * Holds both PubTransport and SubTransport instances keyed by transport id; callers tell them
     * apart with instanceof.
     */
    public Map<String, RoomController> transports = new HashMap<>();

    /**
     * Local tracks keyed by their local id. It is a concurrent map, so the lookups below iterate
     * it without a lock.
     */
    public Map<String, AudioStats> tracks = new ConcurrentHashMap<>();

    /**
     * Filled from the "rtpcaps" field of an auth reply; while it is null or empty, both transport
     * factories return null.
     */
    public String rtpCapabilities;

    /**
     * roomId is set by joinRoom2 and checked by connectRoom; userData goes out as "playerdata" in
     * sendAuth and in getUsers.
     */
    public String roomId, userData;

    // for time cost
    public long authTime;

    // for test
    public long delayJoinMs = 0L;

    /**
     * Starts a dedicated thread, which lives until destroy, and registers for signal events at
     * once. Events can therefore reach onMessage before joinRoom2 is called.
     */
    public RtcRoom(Context context,
                   @Nullable TrackEventListener listener,
                   @NonNull PeerConnectionFactory pcf,
                   @NonNull SignalManager signaling) {
        super(context);
        this.listener = listener;
        this.peerConnectionFactory = pcf;
        this.signaling = signaling;
        // SdpObserver2 is a non-static inner class, so it is built against this instance and can
        // reach the room's handler.
        RtcRoom.SdpObserver2 callback = new RtcRoom.SdpObserver2();
        this.roomAuth = new OfferSession(callback, peerConnectionFactory);
        this.signalListener = new RtcRoom.SignalListener();
        HandlerThread worker = new HandlerThread("RTCRoom");
        worker.start();
        this.handler = new Handler(worker.getLooper());
        // subscribe signal events.
        signaling.addListeners(new HashSet<>(getSubscribedEvents()), this);
    }

    /**
     * Returns the same six events that dispatchEvent switches on; an event missing from this list
     * would never reach a handler.
     */
    private List<SignalMessage> getSubscribedEvents() {
        return Arrays.asList(
                SignalMessage.DISCONNECT,
                SignalMessage.ON_PLAYER_IN,
                SignalMessage.ON_PLAYER_OUT,
                SignalMessage.ON_ADD_TRACKS,
                SignalMessage.ON_REMOVE_TRACKS,
                SignalMessage.MUTE_TRACKS);

    }

    /**
     * Copies the values under the lock so callers can loop, call into peers and notify the
     * listener without holding playerLock.
     */
    private List<Peer> copyPlayers() {
        synchronized (playerLock) {
            return new ArrayList<>(players.values());
        }
    }

    private List<RoomController> copyTransports() {
        synchronized (transportLock) {
            return new ArrayList<>(transports.values());
        }
    }

    /**
     * Each check returns a code where 0 means success. The first failure is passed to notifyError
     * and returns before signaling.connect, so a bad id or token never opens a connection.
     */
    @WorkerThread
    private void connectRoom() {
        RtcException errorRoomId = validateRoomId(roomId);
        if (errorRoomId.getCode() != 0) {
            notifyError(errorRoomId);
            return;
        }
        QosManager.getInstance().setUserInfo(userId, roomName, appId);
        long start = System.currentTimeMillis();
        RtcException rtcException = validateAuthToken(roomId);
        long end = System.currentTimeMillis();
        // start and end bracket only the token check, so the reported auth duration is the local
        // validation time, not a server round trip.
        QosManager.getInstance().reportAuth(start, end, rtcException.getCode(),
                rtcException.getMessage(), roomId, roomToken);
        if (rtcException.getCode() != 0) {
            notifyError(rtcException);
            return;
        }
        QosManager.getInstance().startSession(sessionId);
        Logging.d("RTCRoom", "connect to vnd, room name : " + roomName + ", userId : " + userId);
        // connect to RTC server
        signaling.connect(roomToken);
    }

    // for pub
    public PubTransport createPubTransport() {
        // TextUtils.isEmpty covers both null and the empty string, so calls made before the first
        // auth success return null.
        if (TextUtils.isEmpty(rtpCapabilities)) {
            Logging.e("RTCRoom", "createPubTransport error, server rtpCaps empty.");
            return null;
        }
        // Registered under its id so leaveRoom can close it, handleAuthSuccess can read its
        // producers, and subscribeTracks can reach it.
        PubTransport transport = new PubTransport(
                signaling, signalListener, rtpCapabilities, peerConnectionFactory);
        synchronized (transportLock) {
            transports.put(transport.getId(), transport);
        }
        return transport;
    }

    // for sub
    public SubTransport createSubTransport() {
        if (TextUtils.isEmpty(rtpCapabilities)) {
            Logging.e("RTCRoom", "createSubTransport error, server rtpCaps empty.");
            return null;
        }
        SubTransport transport = new SubTransport(
                signaling, signalListener, rtpCapabilities, peerConnectionFactory);
        synchronized (transportLock) {
            transports.put(transport.getId(), transport);
        }
        return transport;
    }

    @Override
    public void reset() {
        // Clearing reconnectToken to 0 means the next sendAuth leaves out "reconntoken", because
        // that field is sent only when the value is above 0.
        super.reset();
        // for reconnect and timeCost
        authTime = 0L;
        reconnectToken = 0;
    }

    /**
     * Calls connectRoom on the caller's thread instead of posting it to handler; retryJoin does
     * exactly the same.
     */
    public static void retryConnect(RtcRoom r) {
        r.connectRoom();
    }

    public static void retryJoin(RtcRoom r) {
        r.connectRoom();
    }

    /**
     * With a positive delayJoinMs, StartTask runs at half the delay and StopTask at the full
     * delay; for example, 2000 ms gives 1000 ms and 2000 ms. Otherwise the listener is told
     * onConnected and connectRoom runs at once on this thread.
     */
    public static void startJoin(RtcRoom r, String token) {
        QosManager.getInstance().reportRoomToken(token);
        if (r.delayJoinMs > 0L) {
            Logging.w("RTCRoom", "delay join. expect happened in MockTest, if not, please check!!!");
            r.handler.postDelayed(StartTask.create(r), r.delayJoinMs / 2L);
            r.handler.postDelayed(StopTask.create(r), r.delayJoinMs);
        } else {
            TrackEventListener listener = r.listener;
            if (listener != null) {
                listener.onConnected();
            }
            r.connectRoom();
        }
    }

    public static void notifyJoined(RtcRoom r) {
        TrackEventListener listener = r.listener;
        if (listener != null) {
            listener.onConnected();
        }
    }

    /**
     * Calls sendAuth directly on the current thread; it posts nothing itself, so the caller
     * decides which thread sends the auth.
     */
    public static void postSendAuth(RtcRoom r, String rtpCaps) {
        r.sendAuth(rtpCaps);
    }

    public static Handler getHandler(RtcRoom r) {
        return r.handler;
    }

    public static TrackEventListener getListener(RtcRoom r) {
        return r.listener;
    }

    // ResultCallback to Handler
    public static void dispatchAuthResult(@NonNull RtcRoom room,
                                        SignalMessage type,
                                        @NonNull int code,
                                        @NonNull JSONObject response,
                                        RtcException rtcException) {
        // Only AUTH results are handled, and other types are dropped. A code of 0 goes to the
        // success path; any other code goes to handleAuthError with the exception.
        if (type == SignalMessage.AUTH) {
            if (code == 0) {
                room.handleAuthSuccess(response);
            } else {
                room.handleAuthError(rtcException);
            }
        }
    }

    public static void dispatchEvent(@NonNull RtcRoom room,
                                     SignalMessage type,
                                     JSONObject data) {
        // The track events read the "tracks" array with optJSONArray, which yields null when it is
        // missing. parseTracks turns null into an empty list, and the handlers then return early.
        switch (type) {
            case DISCONNECT:
                room.handleDisconnected(data);
                break;
            case ON_PLAYER_IN:
                room.handlePlayerIn(data);
                break;
            case ON_PLAYER_OUT:
                room.handlePlayerOut(data);
                break;
            case ON_ADD_TRACKS:
                room.handleAddTracks(data.optJSONArray("tracks"));
                break;
            case ON_REMOVE_TRACKS:
                room.handleRemoveTracks(data.optJSONArray("tracks"));
                break;
            case MUTE_TRACKS:
                room.handleMuteTracks(data.optJSONArray("tracks"));
                break;
            default:
                break;
        }
    }

    public static void dispatchError(@NonNull RtcRoom room, @NonNull RtcException exception) {
        room.notifyError(exception);
    }

    /**
     * Takes the first peer whose findTrack matches. players is a HashMap, so if two peers held the
     * same id the one found depends on its iteration order.
     */
    public VideoStats getPlayerTrack(String trackId) {
        VideoStats track = null;
        for (Peer peer : copyPlayers()) {
            track = peer.findTrack(trackId);
            if (track != null) {
                break;
            }
        }
        return track;
    }

    private void notifyError(@NonNull RtcException exception) {
        RtcErrorListener listener = this.listener;
        if (listener != null) {
            listener.onError(exception);
        }
    }

    // ---------------------- Signaling Flow -------------------------

    public boolean isRoomEmpty() {
        // Starts false and changes only in handleAuthSuccess, handlePlayerIn and removePlayer, so
        // before the first auth it reports a non-empty room.
        return this.noRemotePlayers;
    }

    public Peer getPlayer(String playerId) {
        synchronized (playerLock) {
            return players.get(playerId);
        }
    }

    /**
     * The listener hears the endpoint first; then peers are disconnected, transports closed and
     * signaling disconnected. The leave report sends 0 only for Endpoint.LOCAL and 1 for any other
     * endpoint. Local tracks in tracks are left open here; destroy closes them.
     */
    public void leaveRoom(Endpoint endpoint) {
        Logging.d("RTCRoom", "leaveRoom()");
        TrackEventListener listener = this.listener;
        if (listener != null) {
            listener.onStateEvent(endpoint);
        }
        synchronized (playerLock) {
            for (Peer peer : players.values()) {
                peer.disconnect();
            }
            players.clear();
        }
        synchronized (transportLock) {
            for (RoomController transport : transports.values()) {
                transport.close();
            }
            transports.clear();
        }
        signaling.disconnect();
        QosManager.getInstance().reportLeave(!Endpoint.LOCAL.equals(endpoint) ? 1 : 0);
    }

    /**
     * The local user always comes first, built from userId and userData, followed by one entry per
     * remote peer in snapshot order.
     */
    public List<QNRTCUser> getUsers() {
        List<QNRTCUser> users = new ArrayList<>();
        users.add(new QNRTCUser(userId, userData));
        for (Peer peer : copyPlayers()) {
            users.add(peer.toUser());
        }
        return users;
    }

    /**
     * Closes local tracks, releases the offer session, stops receiving signal events and quits the
     * worker looper. It does not close transports or disconnect signaling, which leaveRoom does.
     */
    public void destroy() {
        Logging.d("RTCRoom", "destroy()");
        for (AudioStats track : tracks.values()) {
            track.close();
        }
        tracks.clear();
        this.roomAuth.release();
        this.signaling.removeListener(this);
        this.handler.getLooper().quit();
    }

    // ---------------------- Signaling Result -------------------------

    private void handleAuthSuccess(JSONObject resp) {
        // Handles an AUTH reply with code 0. It stores the reconnect token and capabilities, syncs
        // remote players, makes the server's view of the local tracks match the local producers,
        // notifies the listener, and then applies remote tracks. A missing "reconntoken" gives 0,
        // so the next auth sends none.
        Logging.d("RTCRoom", "auth success! ");
        QosManager.getInstance().reportRoomJoin(0, "", authTime, roomToken);
        this.reconnectToken = resp.optInt("reconntoken", 0);
        // update local value.
        this.rtpCapabilities = resp.optString("rtpcaps");
        // 1. remote users
        if (resp.has("players")) {
            // parsePlayers drops the local user, so the comparison below only ever touches remote
            // players.
            List<Peer> currentPlayers = parsePlayers(resp.optJSONArray("players"), this.userId);
            // remote players out, if happened reconnect
            List<Peer> endPlayers = subtract(copyPlayers(), currentPlayers);
            // Peers known locally but missing from the server list are removed using equals. For
            // example, local {A, B} against server {B, C} removes A here, and the loop below then
            // updates B and adds C.
            if (!endPlayers.isEmpty()) {
                for (Peer peer : endPlayers) {
                    // NO 1 removePlayer、NO 2 unsub、NO 3 notify
                    removePlayer(peer);
                }
                Logging.d("RTCRoom", "remote players out while offline: " + endPlayers.toString());
            }
            // new or update
            synchronized (playerLock) {
                // An existing Peer object is kept, and only its data is replaced, so the tracks it
                // already holds survive a reconnect. The listener is called for every listed peer
                // while playerLock is held.
                for (Peer peer : currentPlayers) {
                    String playerId = peer.getPlayerId();
                    if (players.containsKey(playerId)) {
                        Peer player = players.get(playerId);
                        player.setPlayerData(peer.getPlayerData());
                    } else {
                        players.put(playerId, peer);
                    }
                    if (listener != null) {
                        listener.onError(peer);
                    }
                }
                // update flag
                noRemotePlayers = players.isEmpty();
            }
        }
        // 2. remote tracks mute state，rely on players
        JSONArray remoteTracks = resp.has("tracks") ? resp.optJSONArray("tracks") : null;
        if (remoteTracks != null && remoteTracks.length() != 0) {
            // Keeps only entries whose playerid equals the local userId, so stateTracks is the
            // server's record of this client's own tracks.
            List<StatsItem> stateTracks = parseRemoteTracks(this.userId, remoteTracks);
            if (!stateTracks.isEmpty()) {
                // compare local and remote mute state
                List<AudioStats> producers = new ArrayList<>();
                // Producers come only from PubTransport instances; SubTransports hold remote
                // consumers and are skipped.
                for (RoomController connection : copyTransports()) {
                    if (connection instanceof PubTransport) {
                        producers.addAll(((PubTransport) connection).getPublishedProducers());
                    }
                }
                if (!producers.isEmpty()) {
                    // step 1: send the local mute state where the server's differs.
                    List<AudioStats> needs = new ArrayList<>();
                    for (AudioStats producer : producers) {
                        StatsItem stateTrack = StatsItem.findTrack(stateTracks, producer);
                        // The server's muted flag is compared with the local paused state. For
                        // example, server muted=true while the producer is not paused puts that
                        // producer in needs, and it is sent with muted=false.
                        if (stateTrack.isMuted() != producer.isPaused()) {
                            needs.add(producer);
                        }
                    }
                    if (!needs.isEmpty()) {
                        Logging.w("RTCRoom", "mute-tracks that local track state don't match. " + needs.toString());
                        JSONObject data = new JSONObject();
                        JSONArray metaTracks = new JSONArray();
                        for (AudioStats producer : needs) {
                            JSONObject trackJSON = new JSONObject();
                            JsonUtils.put(trackJSON, "trackid", producer.getTrackId());
                            JsonUtils.put(trackJSON, "muted", producer.isPaused());
                            metaTracks.put(trackJSON);
                        }
                        JsonUtils.put(data, "tracks", metaTracks);
                        signaling.sendNotify(SignalMessage.MUTE_TRACKS, data);
                    }
                }
                // step 2: unpublish the server's tracks that no local pub transport holds.
                List<StatsItem> removedTracks = subtract(stateTracks, new ArrayList(producers));
                if (!removedTracks.isEmpty()) {
                    Logging.w("RTCRoom", "unpub-tracks that local pub transport don't contains. " + removedTracks.toString());
                    JSONObject data = new JSONObject();
                    JSONArray metaTracks = new JSONArray();
                    for (StatsItem state : removedTracks) {
                        JSONObject trackJSON = new JSONObject();
                        JsonUtils.put(trackJSON, "trackid", state.getTrackId());
                        metaTracks.put(trackJSON);
                    }
                    JsonUtils.put(data, "tracks", metaTracks);
                    signaling.sendNotify(SignalMessage.UNPUB_TRACKS, data);
                }
            }
        }

        // 3. join success
        if (listener != null) {
            // The listener is notified only after players and local track state have been
            // reconciled, and before remote tracks are applied below.
            listener.onDisconnected();
        }

        // current room tracks,rely on players
        JSONArray tracks = resp.has("tracks") ? resp.optJSONArray("tracks") : null;
        if (tracks != null && tracks.length() != 0) {
            List<VideoStats> currentTracks = parseTracks(tracks);
            // tracks out, if happened reconnect
            for (Peer peer : copyPlayers()) {
                // scan
                List<VideoStats> removedTracks = subtract(new ArrayList<>(peer.getTracks()), currentTracks);
                // For each peer, tracks it holds that are missing from the server list are
                // unpublished first. publishTracks then receives the full list, and each peer's
                // partitionTracks takes its own entries.
                if (!removedTracks.isEmpty()) {
                    unpublishTracks(peer, removedTracks);
                    Logging.d("RTCRoom", "tracks unPub while offline: " + removedTracks.toString());
                }
                // up
                publishTracks(peer, currentTracks);
            }
        }
    }

    private void handleAuthError(@NonNull RtcException rtcException) {
        Logging.e("RTCRoom", "handleAuthError() " + rtcException.toString());
        int errCode = rtcException.getCode();
        QosManager.getInstance().reportRoomJoin(errCode, rtcException.getMessage(), authTime, roomToken);
        // Three paths. 20102 leaves the room and reports 20111 with the original message. 10012
        // and 10052 turn off signaling reconnect and post ResetTask after 1000 ms without leaving.
        // Any other code leaves and passes the exception on unchanged.
        if (errCode == 20102) {
            leaveRoom(Endpoint.LOCAL);
            notifyError(new RtcException(20111, rtcException.getMessage()));
        } else if (errCode == 10012
                || errCode == 10052) {
            signaling.setReconnectable(false);
            handler.postDelayed(ResetTask.create(this), 1000L);
        } else {
            leaveRoom(Endpoint.LOCAL);
            notifyError(rtcException);
        }
    }

    /**
     * A code of 0 is only logged. Any other code first leaves with Endpoint.REMOTE, so the leave
     * report sends 1. Then 10006 calls onPeerLeft with "kickedid", and every other code goes to
     * onError with the server's code and "error" text.
     */
    private void handleDisconnected(JSONObject data) {
        Logging.d("RTCRoom", "handleDisconnected()");
        int code = data.optInt("code");
        String reason = data.optString("error");
        if (code == 0) {
            // 主动退出，或忽略处理
            Logging.d("RTCRoom", "normally leave room");
        } else {
            leaveRoom(Endpoint.REMOTE);
            // disconnect room by force
            String kickedId = data.optString("kickedid");
            if (code == 10006) {
                Logging.d("RTCRoom", "kicked out by server");
                TrackEventListener listener = this.listener;
                if (listener != null) {
                    listener.onPeerLeft(kickedId);
                }
            } else {
                // 10005、others
                if (code == 10005) {
                    Logging.d("RTCRoom", "room closed by server");
                } else {
                    Logging.w("RTCRoom", "unknown disconnect error code ");
                }
                RtcErrorListener listener = this.listener;
                if (listener != null) {
                    listener.onError(new RtcException(code, reason));
                }
            }
        }
    }

    /**
     * Null data or an empty player id is ignored, and so is the local user. A known player keeps
     * its Peer object with new data; otherwise a new Peer is stored. Either way the room is marked
     * non-empty and the listener is called.
     */
    private void handlePlayerIn(JSONObject remote) {
        Logging.d("RTCRoom", "handlePlayerIn()");
        if (remote == null) {
            return;
        }
        String playerId = remote.optString("playerid");
        String stubData = remote.optString("playerdata");
        if (TextUtils.isEmpty(playerId)) {
            Logging.w("RTCRoom", "skip, can't find use id, please check!!!");
            return;
        }
        if (playerId.equals(userId)) {
            // skip self
            return;
        }
        Peer player;
        synchronized (playerLock) {
            if (players.containsKey(playerId)) {
                player = players.get(playerId);
                player.setPlayerData(stubData);
            } else {
                player = new Peer(playerId, stubData);
            }
            players.put(playerId, player);
            noRemotePlayers = false;
        }
        TrackEventListener listener = this.listener;
        if (listener != null) {
            listener.onError(player);
        }
    }

    /**
     * The peer is taken out of the map under the lock before removePlayer runs. An unknown id
     * returns early, so a repeated leave event causes no second notification.
     */
    private void handlePlayerOut(JSONObject remote) {
        Logging.d("RTCRoom", "handlePlayerOut()");
        if (remote == null) {
            return;
        }
        String playerId = remote.optString("playerid");
        if (TextUtils.isEmpty(playerId)) {
            Logging.w("RTCRoom", "skip, can't find use id, please check!!!");
            return;
        }
        Peer player;
        synchronized (playerLock) {
            player = players.remove(playerId);
        }
        if (player == null) {
            return;
        }
        removePlayer(player);
    }

    /**
     * Tracks are unpublished first, so the listener hears onTracksUnpublished before onWarning.
     * The peer is released, and the map is updated while the empty flag is recomputed under the
     * lock. The removal here does nothing when handlePlayerOut has already removed the peer.
     */
    private void removePlayer(Peer peer) {
        List<VideoStats> currentTracks = peer.getTracks();
        if (!currentTracks.isEmpty()) {
            unpublishTracks(peer, currentTracks);
        }
        peer.release();
        synchronized (playerLock) {
            players.remove(peer.getPlayerId());
            noRemotePlayers = players.isEmpty();
        }
        TrackEventListener listener = this.listener;
        if (listener != null) {
            listener.onWarning(peer);
        }
    }

    /**
     * Every remote peer receives the full parsed list; the split into its own tracks happens
     * inside publishTracks.
     */
    private void handleAddTracks(JSONArray remote) {
        Logging.d("RTCRoom", "handleAddTracks()");
        // pub
        List<VideoStats> currentTracks = parseTracks(remote);
        if (currentTracks.isEmpty()) {
            return;
        }
        for (Peer peer : copyPlayers()) {
            publishTracks(peer, currentTracks);
        }
    }

    /**
     * partitionTracks fills the two lists. The removed ones go through subscribeTracks, which
     * drops their consumers and reports them as unpublished. The published ones are handed to the
     * listener as a fresh copy.
     */
    private void publishTracks(Peer peer, List<VideoStats> remoteTracks) {
        List<VideoStats> publishedTracks = new ArrayList<>();
        List<VideoStats> removedTracks = new ArrayList<>();
        // partition
        peer.partitionTracks(remoteTracks, publishedTracks, removedTracks);
        if (!removedTracks.isEmpty()) {
            this.subscribeTracks(peer.getPlayerId(), removedTracks);
        }
        if (!publishedTracks.isEmpty()) {
            TrackEventListener listener = this.listener;
            if (listener != null) {
                listener.onTracksPublished(peer.getPlayerId(), new ArrayList<>(publishedTracks));
            }
        }
    }

    /**
     * removeTracks returns only the tracks this peer actually held. subscribeTracks returns early
     * on an empty list, so peers with no matching tracks produce no callbacks.
     */
    private void unpublishTracks(Peer peer, List<VideoStats> remoteTracks) {
        // Step 1：remove
        List<VideoStats> removedTracks = peer.removeTracks(remoteTracks);
        // Step 2：unsub
        this.subscribeTracks(peer.getPlayerId(), removedTracks);
    }

    /**
     * Every SubTransport receives remoteRemoveConsumers2 with the same list. After that, the
     * listener's onTracksUnpublished gets a copy, so it cannot change the caller's list.
     */
    private void subscribeTracks(String playerId, List<VideoStats> tracks) {
        if (tracks.isEmpty()) {
            return;
        }
        for (RoomController pc : copyTransports()) {
            if (pc instanceof SubTransport) {
                ((SubTransport) pc).remoteRemoveConsumers2(tracks);
            }
        }
        TrackEventListener listener = this.listener;
        if (listener != null) {
            listener.onTracksUnpublished(playerId, new ArrayList<>(tracks));
        }
    }

    /**
     * Each peer is asked to remove the whole list; unpublishTracks keeps only what that peer held.
     */
    private void handleRemoveTracks(JSONArray remote) {
        Logging.d("RTCRoom", "handleRemoveTrack()");
        List<VideoStats> removeTracks = parseTracks(remote);
        if (removeTracks.isEmpty()) {
            return;
        }
        // scan
        for (Peer peer : copyPlayers()) {
            unpublishTracks(peer, removeTracks);
        }
    }

    /**
     * filterMutedTracks picks the tracks whose state changed for each peer. Peers with no changes
     * are skipped, and the others are reported through onTracksSubscribed.
     */
    private void handleMuteTracks(JSONArray remote) {
        Logging.d("RTCRoom", "handleMuteTrack()");
        List<VideoStats> currentTracks = parseTracks(remote);
        if (currentTracks.isEmpty()) {
            return;
        }
        for (Peer peer : copyPlayers()) {
            List<VideoStats> changedTracks = peer.filterMutedTracks(currentTracks);
            if (changedTracks.isEmpty()) {
                continue;
            }
            TrackEventListener listener = this.listener;
            if (listener != null) {
                listener.onTracksSubscribed(peer.getPlayerId(), new ArrayList<>(changedTracks));
            }
        }
    }


    /**
     * reset runs first and clears the reconnect token and authTime. roomId and userData are stored
     * before the task is posted, so the worker thread sees the new values.
     */
    public void joinRoom2(String rn, String data) {
        Logging.d("RTCRoom", "joinRoom()");
        reset();
        roomId = rn;
        userData = data;
        handler.post(TrackIdTask.create(this, rn));
    }

    /**
     * Only posts CloseTask with the offer session to the worker thread; nothing is sent from the
     * calling thread.
     */
    public void authenticate() {
        Logging.d("RTCRoom", "auth()");
        handler.post(CloseTask.create(this.roomAuth));
    }

    /**
     * authTime is set here and reported when the auth result arrives. A non-empty pendingToken is
     * used once and then cleared, so later auths fall back to roomToken. The reply, or a timeout
     * after 3000 ms, comes back through onResponse.
     */
    private void sendAuth(@NonNull String rtpCaps) {
        this.authTime = System.currentTimeMillis();
        JSONObject data = new JSONObject();
        if (!TextUtils.isEmpty(this.pendingToken)) {
            JsonUtils.put(data, "token", this.pendingToken);
            this.pendingToken = null;
        } else {
            JsonUtils.put(data, "token", this.roomToken);
        }
        if (this.reconnectToken > 0) {
            JsonUtils.put(data, "reconntoken", this.reconnectToken);
        }
        JsonUtils.put(data, "playerdata", userData);
        // The agent is the device agent, "_sdk_" and the Android API level; for example, API 30
        // gives "<agent>_sdk_30".
        JsonUtils.put(data, "agent", DeviceInfo.getAgent() + "_sdk_" + Build.VERSION.SDK_INT);
        JsonUtils.put(data, "sdkversion", "2.1.1");
        JsonUtils.put(data, "capsdp", rtpCaps);
        this.signaling.sendMessageWithTimeout(SignalMessage.AUTH, data, this, 3000L);
    }

    /**
     * A null array gives an empty list. Null entries are skipped because parsePlayer returns null
     * for them, and the local id is filtered out so the room never lists itself as a remote
     * player.
     */
    public static List<Peer> parsePlayers(JSONArray jsonPlayers, String localId) {
        List<Peer> players = new ArrayList<>();
        if (jsonPlayers == null) {
            return players;
        }
        for (int i = 0; i < jsonPlayers.length(); i++) {
            JSONObject playerJSON = jsonPlayers.optJSONObject(i);
            Peer player = parsePlayer(playerJSON);
            if (player != null && !player.getPlayerId().equals(localId)) {
                players.add(player);
            }
        }
        return players;
    }

    public static Peer parsePlayer(JSONObject remote) {
        if (remote == null) {
            Logging.w("RTCRoom", "skip, empty player info");
            return null;
        }
        String playerId = remote.optString("playerid");
        String playerData = remote.optString("playerdata");
        return new Peer(playerId, playerData);
    }

    /**
     * Entries that are not objects or have no "trackid" are skipped. kind is matched without
     * regard to case, and other values leave the kind unset. muted and versionid are set only when
     * the key is present; otherwise the new VideoStats keeps its own defaults.
     */
    @NonNull
    public static List<VideoStats> parseTracks(JSONArray jsonTracks) {
        List<VideoStats> tracks = new ArrayList<>();
        if (jsonTracks == null) {
            return tracks;
        }
        for (int i = 0; i < jsonTracks.length(); i++) {
            JSONObject trackJSON = jsonTracks.optJSONObject(i);
            if (trackJSON == null) {
                Logging.w("RTCRoom", "skip, empty track info");
                continue;
            }
            String trackId = trackJSON.optString("trackid");
            if (TextUtils.isEmpty(trackId)) {
                Logging.w("RTCRoom", "skip, can't find trackid from track info");
                continue;
            }
            VideoStats track = new VideoStats();
            track.setTrackId(trackId);
            track.setUserId(trackJSON.optString("playerid"));
            track.setTag(trackJSON.optString("tag"));
            track.setMaster(trackJSON.optBoolean("master"));
            String kind = trackJSON.optString("kind");
            if (QNTrackKind.AUDIO.name().equalsIgnoreCase(kind)) {
                track.setTrackKind(QNTrackKind.AUDIO);
            } else if (QNTrackKind.VIDEO.name().equalsIgnoreCase(kind)) {
                track.setTrackKind(QNTrackKind.VIDEO);
            }

            if (trackJSON.has("muted")) {
                track.setMuted(trackJSON.optBoolean("muted"));
            }
            if (trackJSON.has("versionid")) {
                track.setStreamId(trackJSON.optString("versionid"));
            }
            tracks.add(track);
        }
        return tracks;
    }

    /**
     * Keeps only tracks whose "playerid" equals userId, and skips entries with no trackid or no
     * playerid. Unlike parseTracks, it does not read "versionid".
     */
    @NonNull
    public static List<StatsItem> parseRemoteTracks(String userId, JSONArray offline) {
        List<StatsItem> states = new ArrayList<>();
        if (offline == null) {
            return states;
        }
        for (int i = 0; i < offline.length(); i++) {
            JSONObject trackJSON = offline.optJSONObject(i);
            if (trackJSON == null) {
                Logging.w("RTCRoom", "skip, empty track info");
                continue;
            }
            String trackId = trackJSON.optString("trackid");
            if (TextUtils.isEmpty(trackId)) {
                Logging.w("RTCRoom", "skip, can't find trackid from track info");
                continue;
            }
            String pid = trackJSON.optString("playerid");
            if (TextUtils.isEmpty(pid) || !pid.equals(userId)) {
                // just pick this peer, for local playerid
                continue;
            }
            StatsItem stateTrack = new StatsItem();
            stateTrack.setTrackId(trackId);
            stateTrack.setUserId(pid);
            stateTrack.setTag(trackJSON.optString("tag"));
            stateTrack.setMaster(trackJSON.optBoolean("master"));
            String kind = trackJSON.optString("kind");
            if (QNTrackKind.AUDIO.name().equalsIgnoreCase(kind)) {
                stateTrack.setTrackKind(QNTrackKind.AUDIO);
            } else if (QNTrackKind.VIDEO.name().equalsIgnoreCase(kind)) {
                stateTrack.setTrackKind(QNTrackKind.VIDEO);
            }
            if (trackJSON.has("muted")) {
                stateTrack.setMuted(trackJSON.optBoolean("muted"));
            }
            states.add(stateTrack);
        }
        return states;
    }

    // elements of from that dest doesn't contain
    public static <E> List<E> subtract(@NonNull List<E> from, @NonNull List<E> dest) {
        // Keeps the order and any duplicates of from, and matches with equals through contains.
        // For example, from [a, b, a, c] with dest [a] gives [b, c]. The cost grows with the
        // product of both sizes.
        List<E> result = new ArrayList<>();
        for (E e : from) {
            if (dest.contains(e)) {
                continue;
            }
            result.add(e);
        }
        return result;
    }

    /**
     * A linear scan is needed because the map is keyed by local id, not track id; null or empty
     * input returns null at once.
     */
    public AudioStats getTrackById(String trackId) {
        if (TextUtils.isEmpty(trackId)) {
            return null;
        }
        AudioStats foundTrack = null;
        for (AudioStats track : tracks.values()) {
            if (trackId.equals(track.getTrackId())) {
                foundTrack = track;
                break;
            }
        }
        return foundTrack;
    }

    /**
     * Returns the first match in the map's iteration order, which is not defined. If two tracks
     * share a kind and master flag, either one may be returned.
     */
    public AudioStats getTrackByKind(QNTrackKind kind, boolean isMaster) {
        AudioStats foundTrack = null;
        for (AudioStats track : tracks.values()) {
            if (track.getTrackKind().equals(kind) && track.isMaster() == isMaster) {
                foundTrack = track;
                break;
            }
        }
        return foundTrack;
    }

    /**
     * The local id comes from DeviceInfo.nextId and is used both to create the media track and as
     * the map key. If the source cannot create a track, the result is null and nothing is stored.
     */
    public AudioStats createLocalTrack(@NonNull MediaSource source) {
        // 本地track标识
        String localTrackId = String.valueOf(DeviceInfo.nextId());
        MediaStreamTrack mediaTrack = source.createTrack(localTrackId);
        if (mediaTrack == null) {
            Logging.w("RTCRoom", "can't crate media track for " + source.getKind().name());
            return null;
        }
        AudioStats localTrack = new AudioStats(localTrackId, mediaTrack, source);
        localTrack.setUserId(this.userId);
        this.tracks.put(localTrack.getLocalId(), localTrack);
        return localTrack;
    }

    /**
     * Closes the track and then removes it by local id; a null track is ignored.
     */
    public void releaseTrack(AudioStats localTrack) {
        if (localTrack == null) {
            return;
        }
        localTrack.close();
        tracks.remove(localTrack.getLocalId());
    }

    public static List<Peer> snapshotPlayers(RtcRoom r) {
        return r.copyPlayers();
    }

    /**
     * Every subscribed event is posted onto the room's worker thread instead of being handled on
     * the signaling caller's thread. Events therefore run in the order they arrived.
     */
    @Override
    public void onMessage(@NonNull SignalMessage type, JSONObject response) {
        // move to handler
        handler.post(TrackInfoTask.create(this, type, response));
    }

    /**
     * The code is read from the exception before posting, so the task receives both the numeric
     * code and the full exception.
     */
    @Override
    public void onResponse(@NonNull SignalMessage type, @NonNull RtcException rtcException, @NonNull JSONObject response) {
        int code = rtcException.getCode();
        handler.post(ParamsTask.create(this, type, code, response, rtcException));
    }

    /**
     * Built only by the room through its private constructor. It receives the offer session's
     * callbacks: a created offer is moved onto the room's handler, and errors are reported to
     * notifyError directly on the calling thread.
     */
    public class SdpObserver2 implements OfferSession.OfferCallback {

        private SdpObserver2() {}

        /**
         * Sends the offer's SDP text as the "capsdp" field of the auth message through
         * postSendAuth.
         */
        public static void handleOffer(@NonNull SdpObserver2 observer, SessionDescription sdp) {
            postSendAuth(observer.room(), sdp.description);
        }

        @Override
        public void onOfferCreated(@NonNull SessionDescription sdp) {
            getHandler(RtcRoom.this).post(SdpTask.create(this, sdp));
        }

        @Override
        public void onError(@NonNull RtcException rtcException) {
            dispatchError(RtcRoom.this, rtcException);
        }

        private RtcRoom room() {
            return RtcRoom.this;
        }
    }

    /**
     * Forwards transport events to the room's listener, checking for null on each call. Track
     * lists are copied before they are handed over, so the listener never holds the transport's
     * own list.
     */
    public class SignalListener implements EventListener {

        private SignalListener() {}

        @Override
        public void onStatisticsReport(QNStatisticsReport report) {

            if (getListener(RtcRoom.this) != null) {
                getListener(RtcRoom.this).onStatisticsReport(report);
            }
        }

        @Override
        public void onTracksRemoved(List<AudioStats> tracks) {
            if (getListener(RtcRoom.this) != null) {
                getListener(RtcRoom.this).onTracksRemoved(new ArrayList<>(tracks));
            }
        }

        @Override
        public void onTrackAdded(String peerId, MediaStreamTrack mediaTrack) {
            if (getListener(RtcRoom.this) != null) {
                getListener(RtcRoom.this).onTrackAdded(peerId, mediaTrack);
            }
        }

        @Override
        public void onTracksAdded(List<AudioStats> tracks) {
            if (getListener(RtcRoom.this) != null) {
                getListener(RtcRoom.this).onTracksAdded(new ArrayList<>(tracks));
            }
        }

        @Override
        public void onTracksUnpublished(List<VideoStats> tracks) {
            // ineffective
        }

        @Override
        public void onTracksUnsubscribed(List<AudioStats> tracks) {
            if (getListener(RtcRoom.this) != null) {
                getListener(RtcRoom.this).onTracksUnsubscribed(new ArrayList<>(tracks));
            }
        }

        @Override
        public void onTracksUnmuted(List<AudioStats> tracks) {
            if (getListener(RtcRoom.this) != null) {
                getListener(RtcRoom.this).onTracksUnmuted(new ArrayList<>(tracks));
            }
        }

        /**
         * Returns early when there is no listener. Otherwise each peer in a snapshot picks out the
         * tracks that belong to it, and only peers with matches receive onTracksMuted.
         */
        @Override
        public void onTracksMuted(List<VideoStats> tracks) {
            if (getListener(RtcRoom.this) == null) {
                return;
            }
            for (Peer peer : snapshotPlayers(RtcRoom.this)) {
                List<VideoStats> changedTracks = peer.filterTracks(tracks);
                if (changedTracks.isEmpty()) {
                    continue;
                }
                TrackEventListener listener = getListener(RtcRoom.this);
                listener.onTracksMuted(peer.getPlayerId(), new ArrayList<>(changedTracks));
            }
        }

        @Override
        public void onError(@NonNull RtcException rtcException) {
            dispatchError(RtcRoom.this, rtcException);
        }

        @Override
        public void onPeerJoined(String id) {
            if (getListener(RtcRoom.this) != null) {
                getListener(RtcRoom.this).onPeerJoined(id);
            }
        }
    }
}
