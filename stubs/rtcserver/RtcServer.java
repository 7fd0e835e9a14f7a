/*
 * Stand-in for the Qiniu RTC room server (its room-token issuer, HTTP auth and signalling WebSocket), which cannot be
 * had here. It binds 127.0.0.1 only and speaks what the in-tree engine sends and reads (com/qiniu/droid/rtc/signal,
 * room, connection): frames "type=json", a reply echoing the request's rpcid.
 *
 * Room token (RoomManager.parseRoomToken): appId:sign:base64url({"appId","roomName","userId","expireAt"}), sign being
 * base64url(HmacSHA1(secret, third part)); made by roomToken(...), as the app's own server would make it.
 * Access token (SignalClient.parseAccessToken): appId.base64url({"appId","roomName","userId","signalingurl",
 * "signalingurl2"}).sign, answered by GET /v3/apps/<appId>/rooms/<roomName>/auth?user=<userId>&token=<room token>
 * as {"accessToken","sessionId"}; a token that fails its signature, expiry, room or user gets 401.
 * Signalling at ws://127.0.0.1:<port>/signal:
 *   auth {token (room or access token), playerdata} -> auth-res {code 0, reconntoken, rtpcaps, players, tracks};
 *       a bad token -> auth-res {code 10001, "invalid token"}, an expired one 10002; the others get on-player-in.
 *   pubpc / subpc -> *-res {pcid}, 300 ms later on-pubpc-connected / on-subpc-connected {pcid} (no media runs).
 *   pub-tracks {tracks [{localid, kind, master, tag}]} -> pub-tracks-res {tracks [{localid, trackid, status}]};
 *       the others get on-add-tracks. unpub-tracks -> unpub-tracks-res, the others on-remove-tracks.
 *   mute-tracks {tracks [{trackid, muted}]} -> mute-tracks-res, the others mute-tracks.
 *   sub-tracks {tracks [{trackid}]} -> sub-tracks-res {tracks [{trackid, status, rtpparams {kind, ssrc}}]};
 *       unsub-tracks -> unsub-tracks-res.
 *   control {command kickplayer, playerid} -> control-res; the player gets disconnect {code 10006, kickedid}.
 *   disconnect, or a closed socket: the player leaves, the others get on-player-out.
 * A request before a good auth is answered with code 10003 (not authorized).
 */
package rtcserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RtcServer extends WebSocketServer {

    private final byte[] secret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final HttpServer http;
    private final CountDownLatch started = new CountDownLatch(1);
    private final AtomicInteger ids = new AtomicInteger();
    /** The rooms are handled on this one thread; the socket threads only hand it what arrives. */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    /** room key (appId/roomName) -> players by id, in order of arrival. */
    private final Map<String, Map<String, Player>> rooms = new HashMap<>();
    private final Map<WebSocket, Player> byConnection = new HashMap<>();

    private static final class Player {
        final WebSocket connection;
        final String room;
        final String id;
        final String data;
        final int reconnectToken;
        /** trackid -> track as the others see it. */
        final Map<String, JSONObject> tracks = new LinkedHashMap<>();

        Player(WebSocket connection, String room, String id, String data, int reconnectToken) {
            this.connection = connection;
            this.room = room;
            this.id = id;
            this.data = data;
            this.reconnectToken = reconnectToken;
        }
    }

    private RtcServer(int port) throws IOException {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        setReuseAddr(true);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/v3/apps/", this::auth);
    }

    /** Starts the server on the port (0: a free one) and waits until it listens. */
    public static RtcServer start(int port) {
        try {
            RtcServer server = new RtcServer(port);
            server.http.start();
            server.start();
            server.started.await();
            return server;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void shutdown() {
        http.stop(0);
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        worker.shutdown();
    }

    /** Base of the HTTP auth, for the engine's auth host setting. */
    public String authBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String signalingUrl() {
        return "ws://127.0.0.1:" + getPort() + "/signal";
    }

    /** A room token as the app's own server makes it, good until expireAt (seconds). */
    public String roomToken(String appId, String roomName, String userId, long expireAt) {
        JSONObject body = new JSONObject(true);
        body.put("appId", appId);
        body.put("roomName", roomName);
        body.put("userId", userId);
        body.put("expireAt", expireAt);
        String encoded = encode(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        return appId + ":" + sign(encoded) + ":" + encoded;
    }

    public String roomToken(String appId, String roomName, String userId) {
        return roomToken(appId, roomName, userId, System.currentTimeMillis() / 1000 + 3600);
    }

    private String accessToken(JSONObject room) {
        JSONObject body = new JSONObject(true);
        body.putAll(room);
        body.put("signalingurl", signalingUrl());
        body.put("signalingurl2", signalingUrl());
        String head = room.getString("appId") + "." + encode(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        return head + "." + sign(head);
    }

    /** The token's body when its signature holds, else null; "expired" is set when it has run out. */
    private JSONObject verify(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split(":");
        String signed;
        String sign;
        String body;
        if (parts.length == 3) {
            signed = parts[2];
            sign = parts[1];
            body = parts[2];
        } else {
            parts = token.split("\\.");
            if (parts.length != 3) {
                return null;
            }
            signed = parts[0] + "." + parts[1];
            sign = parts[2];
            body = parts[1];
        }
        if (!MessageDigest.isEqual(sign(signed).getBytes(StandardCharsets.UTF_8), sign.getBytes(StandardCharsets.UTF_8))) {
            return null;
        }
        try {
            JSONObject json = JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(body), StandardCharsets.UTF_8));
            long expireAt = json.getLongValue("expireAt");
            if (expireAt > 0 && expireAt < System.currentTimeMillis() / 1000) {
                json.put("expired", true);
            }
            return json;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return encode(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // ---------------- HTTP auth ----------------

    private void auth(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject room = verify(query.get("token"));
        JSONObject answer = new JSONObject(true);
        int status;
        // path: "", v3, apps, <appId>, rooms, <roomName>, auth
        if (room == null || room.containsKey("expired") || path.length != 7 || !path[3].equals(room.getString("appId"))
                || !path[5].equals(room.getString("roomName")) || !String.valueOf(query.get("user")).equals(room.getString("userId"))) {
            status = 401;
            answer.put("error", room != null && room.containsKey("expired") ? "token expired" : "invalid token");
        } else {
            status = 200;
            answer.put("accessToken", accessToken(room));
            answer.put("sessionId", UUID.randomUUID().toString());
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------- signalling ----------------

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/signal")) {
            connection.close(1008, "no such path");
        }
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        worker.execute(() -> leave(byConnection.get(connection)));
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
        System.out.println("rtcserver: " + e);
    }

    @Override
    public void onMessage(WebSocket connection, String message) {
        worker.execute(() -> handle(connection, message));
    }

    private void handle(WebSocket connection, String message) {
        int eq = message.indexOf('=');
        if (eq <= 0) {
            return;
        }
        String type = message.substring(0, eq);
        JSONObject msg;
        try {
            msg = JSONObject.parseObject(message.substring(eq + 1));
        } catch (RuntimeException e) {
            return;
        }
        if (msg == null) {
            msg = new JSONObject();
        }
        Player player = byConnection.get(connection);
        if (type.equals("auth")) {
            auth(connection, player, msg);
            return;
        }
        if (type.equals("pong")) {
            return;
        }
        JSONObject res = reply(msg, 0, "");
        if (player == null) {
            send(connection, type + "-res", reply(msg, 10003, "not authorized"));
            return;
        }
        switch (type) {
            case "disconnect":
                leave(player);
                connection.close(1000, null);
                return;
            case "pubpc":
            case "subpc":
                String pcId = "pc-" + ids.incrementAndGet();
                res.put("pcid", pcId);
                send(connection, type + "-res", res);
                // the client applies the answer first; ICE and DTLS would then take a moment
                worker.schedule(() -> send(connection, "on-" + type + "-connected", new JSONObject().fluentPut("pcid", pcId)),
                        300, TimeUnit.MILLISECONDS);
                return;
            case "pubpc-restart":
            case "subpc-restart":
                res.put("pcid", msg.getString("pcid"));
                break;
            case "pub-tracks":
                res.put("tracks", publish(player, msg.getJSONArray("tracks")));
                break;
            case "unpub-tracks":
            case "mute-tracks":
            case "sub-tracks":
            case "unsub-tracks":
                res.put("tracks", changeTracks(type, player, msg.getJSONArray("tracks")));
                break;
            case "control":
                res.put("command", msg.getString("command"));
                res.put("playerid", msg.getString("playerid"));
                Player kicked = rooms.get(player.room).get(msg.getString("playerid"));
                if (!"kickplayer".equals(msg.getString("command")) || kicked == null) {
                    res = reply(msg, 10011, "no such player or command");
                } else {
                    send(kicked.connection, "disconnect", new JSONObject(true).fluentPut("code", 10006)
                            .fluentPut("error", "kicked by " + player.id).fluentPut("kickedid", kicked.id));
                    leave(kicked);
                }
                break;
            default:
                break;
        }
        send(connection, type + "-res", res);
    }

    private void auth(WebSocket connection, Player current, JSONObject msg) {
        JSONObject token = verify(msg.getString("token"));
        if (token == null || token.containsKey("expired")) {
            send(connection, "auth-res", token == null ? reply(msg, 10001, "invalid token") : reply(msg, 10002, "token expired"));
            return;
        }
        String roomKey = token.getString("appId") + "/" + token.getString("roomName");
        Map<String, Player> room = rooms.computeIfAbsent(roomKey, k -> new LinkedHashMap<>());
        String userId = token.getString("userId");
        Player earlier = room.get(userId);
        // the same user joining again (a reconnect) takes the place of the earlier connection, keeping its tracks
        Player player = new Player(connection, roomKey, userId, msg.getString("playerdata"), ids.incrementAndGet());
        if (earlier != null) {
            player.tracks.putAll(earlier.tracks);
            byConnection.remove(earlier.connection);
            if (earlier.connection != connection) {
                earlier.connection.close(1000, "joined again");
            }
        } else if (current != null) {
            leave(current);
        }
        room.put(userId, player);
        byConnection.put(connection, player);

        JSONObject res = reply(msg, 0, "");
        res.put("reconntoken", player.reconnectToken);
        res.put("rtpcaps", "v=0\r\ns=rtcserver\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 VP8/90000\r\n");
        JSONArray players = new JSONArray();
        JSONArray tracks = new JSONArray();
        for (Player p : room.values()) {
            players.add(new JSONObject(true).fluentPut("playerid", p.id).fluentPut("playerdata", p.data));
            tracks.addAll(p.tracks.values());
        }
        res.put("players", players);
        res.put("tracks", tracks);
        send(connection, "auth-res", res);
        if (earlier == null) {
            broadcast(player, "on-player-in", new JSONObject(true).fluentPut("playerid", userId).fluentPut("playerdata", player.data));
        }
    }

    private JSONArray publish(Player player, JSONArray requested) {
        JSONArray answer = new JSONArray();
        JSONArray added = new JSONArray();
        for (int i = 0; requested != null && i < requested.size(); i++) {
            JSONObject t = requested.getJSONObject(i);
            String trackId = player.id + "-" + t.getString("kind") + "-" + ids.incrementAndGet();
            JSONObject track = new JSONObject(true);
            track.put("trackid", trackId);
            track.put("playerid", player.id);
            track.put("kind", t.getString("kind"));
            track.put("master", t.getBooleanValue("master"));
            track.put("tag", t.getString("tag") == null ? "" : t.getString("tag"));
            track.put("muted", t.getBooleanValue("muted"));
            track.put("versionid", String.valueOf(ids.incrementAndGet()));
            player.tracks.put(trackId, track);
            added.add(track);
            answer.add(new JSONObject(true).fluentPut("localid", t.getString("localid")).fluentPut("trackid", trackId).fluentPut("status", true));
        }
        if (!added.isEmpty()) {
            broadcast(player, "on-add-tracks", new JSONObject().fluentPut("tracks", added));
        }
        return answer;
    }

    /** unpub, mute, sub and unsub: each track answers with its status. */
    private JSONArray changeTracks(String type, Player player, JSONArray requested) {
        JSONArray answer = new JSONArray();
        JSONArray changed = new JSONArray();
        for (int i = 0; requested != null && i < requested.size(); i++) {
            String trackId = requested.getJSONObject(i).getString("trackid");
            JSONObject track = type.startsWith("sub") || type.startsWith("unsub") ? findTrack(player.room, trackId) : player.tracks.get(trackId);
            JSONObject entry = new JSONObject(true).fluentPut("trackid", trackId).fluentPut("status", track != null);
            if (track != null) {
                if (type.equals("unpub-tracks")) {
                    player.tracks.remove(trackId);
                    changed.add(track);
                } else if (type.equals("mute-tracks")) {
                    track.put("muted", requested.getJSONObject(i).getBooleanValue("muted"));
                    changed.add(track);
                } else if (type.equals("sub-tracks")) {
                    entry.put("rtpparams", new JSONObject(true).fluentPut("kind", track.getString("kind"))
                            .fluentPut("ssrc", track.getString("versionid")));
                }
            }
            answer.add(entry);
        }
        if (!changed.isEmpty() && !type.startsWith("sub") && !type.startsWith("unsub")) {
            broadcast(player, type.equals("unpub-tracks") ? "on-remove-tracks" : "mute-tracks", new JSONObject().fluentPut("tracks", changed));
        }
        return answer;
    }

    private JSONObject findTrack(String roomKey, String trackId) {
        for (Player p : rooms.get(roomKey).values()) {
            if (p.tracks.containsKey(trackId)) {
                return p.tracks.get(trackId);
            }
        }
        return null;
    }

    private void leave(Player player) {
        if (player == null || byConnection.remove(player.connection) == null) {
            return;
        }
        Map<String, Player> room = rooms.get(player.room);
        room.remove(player.id);
        broadcast(player, "on-player-out", new JSONObject().fluentPut("playerid", player.id));
    }

    private void broadcast(Player from, String type, JSONObject msg) {
        for (Player p : new ArrayList<>(rooms.get(from.room).values())) {
            if (p != from) {
                send(p.connection, type, msg);
            }
        }
    }

    private static JSONObject reply(JSONObject request, int code, String error) {
        JSONObject res = new JSONObject(true);
        if (request.containsKey("rpcid")) {
            res.put("rpcid", request.getString("rpcid"));
        }
        res.put("code", code);
        res.put("error", error);
        return res;
    }

    private static void send(WebSocket connection, String type, JSONObject msg) {
        if (connection.isOpen()) {
            connection.send(type + "=" + msg.toJSONString());
        }
    }

    public static void main(String[] args) {
        RtcServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("rtcserver: signalling " + server.signalingUrl() + ", auth " + server.authBaseUrl());
    }

    /** For a test: the ids of the players in a room, in order of arrival. */
    public List<String> players(String appId, String roomName) {
        try {
            return worker.submit(() -> {
                Map<String, Player> room = rooms.get(appId + "/" + roomName);
                return (List<String>) (room == null ? new ArrayList<String>() : new ArrayList<>(room.keySet()));
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
