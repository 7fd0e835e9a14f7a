package com.qiniu.droid.rtc.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qiniu.droid.rtc.impl.RtcException;
import com.qiniu.droid.rtc.util.HttpRequest2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rtcserver.RtcServer;

/** SignalClient against the room server stand-in: the HTTP auth and signalling of a join, publish and a second user. */
@RunWith(RobolectricTestRunner.class)
public class RoomSignallingTest {

    private RtcServer server;
    private final List<SignalClient> clients = new ArrayList<>();

    @Before
    public void setUp() {
        server = RtcServer.start(0);
    }

    @After
    public void tearDown() {
        for (SignalClient client : clients) {
            client.destroy();
        }
        server.shutdown();
    }

    /** Connects a client with the access token that the room token buys, as RoomManager asks for it. */
    private SignalClient connect(String user, BlockingQueue<Object> events) throws Exception {
        String roomToken = server.roomToken("app1", "room1", user);
        String answer = new HttpRequest2("GET", server.authBaseUrl() + "/v3/apps/app1/rooms/room1/auth?user=" + user
                + "&token=" + roomToken, null).execute(false);
        SignalClient client = new SignalClient(new SignalClientListener() {
            @Override public void onError(RtcException error) { events.add(error); }
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onReconnecting() { events.add("reconnecting"); }
            @Override public void onDisconnected() { events.add("disconnected"); }
        });
        clients.add(client);
        client.addListeners(new HashSet<>(Arrays.asList(SignalMessage.ON_PLAYER_IN, SignalMessage.ON_ADD_TRACKS,
                SignalMessage.ON_PLAYER_OUT)), (type, result) -> events.add(type + " " + result));
        client.connect(new JSONObject(answer).getString("accessToken"));
        assertEquals("connected", events.poll(5, TimeUnit.SECONDS));
        return client;
    }

    private static JSONObject request(SignalClient client, SignalMessage type, JSONObject msg) throws Exception {
        BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(1);
        client.sendMessage(type, msg, (t, error, result) -> answers.add(new Object[] {error, result}));
        Object[] answer = answers.poll(5, TimeUnit.SECONDS);
        assertNotNull(type + " unanswered", answer);
        RtcException error = (RtcException) answer[0];
        return ((JSONObject) answer[1]).put("code", error.getCode());
    }

    @Test
    public void joinPublishAndASecondUserSeeEachOther() throws Exception {
        BlockingQueue<Object> first = new ArrayBlockingQueue<>(16);
        SignalClient alice = connect("alice", first);
        JSONObject auth = request(alice, SignalMessage.AUTH, new JSONObject().put("token", server.roomToken("app1", "room1", "alice")));
        assertEquals(0, auth.getInt("code"));
        assertTrue(alice.isAuthorized());
        assertEquals(1, auth.getJSONArray("players").length());

        JSONObject pc = request(alice, SignalMessage.PUB_PC, new JSONObject().put("sdp", "v=0"));
        assertTrue(pc.getString("pcid").startsWith("pc-"));
        JSONObject tracks = new JSONObject().put("tracks", new JSONArray()
                .put(new JSONObject().put("localid", "1").put("kind", "audio").put("master", true))
                .put(new JSONObject().put("localid", "2").put("kind", "video").put("master", true).put("tag", "camera")));
        JSONArray published = request(alice, SignalMessage.PUB_TRACKS, tracks).getJSONArray("tracks");
        assertEquals("2", published.getJSONObject(1).getString("localid"));
        assertTrue(published.getJSONObject(1).getBoolean("status"));

        BlockingQueue<Object> second = new ArrayBlockingQueue<>(16);
        SignalClient bob = connect("bob", second);
        JSONObject bobAuth = request(bob, SignalMessage.AUTH, new JSONObject().put("token", server.roomToken("app1", "room1", "bob")));
        assertEquals(2, bobAuth.getJSONArray("players").length());
        JSONArray roomTracks = bobAuth.getJSONArray("tracks");
        assertEquals("camera", roomTracks.getJSONObject(1).getString("tag"));
        assertTrue(((String) first.poll(5, TimeUnit.SECONDS)).startsWith("ON_PLAYER_IN {\"playerid\":\"bob\""));

        String trackId = roomTracks.getJSONObject(1).getString("trackid");
        JSONObject sub = request(bob, SignalMessage.SUB_TRACKS, new JSONObject().put("tracks",
                new JSONArray().put(new JSONObject().put("trackid", trackId))));
        assertTrue(sub.getJSONArray("tracks").getJSONObject(0).getBoolean("status"));

        bob.disconnect();
        assertEquals("ON_PLAYER_OUT {\"playerid\":\"bob\"}", first.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aBadRoomTokenIsRefused() throws Exception {
        String forged = server.roomToken("app1", "room1", "mallory").replaceFirst(":[^:]+:", ":c2lnbg:");
        assertNull(new HttpRequest2("GET", server.authBaseUrl() + "/v3/apps/app1/rooms/room1/auth?user=mallory&token="
                + forged, null).execute(false));

        SignalClient alice = connect("alice", new ArrayBlockingQueue<>(16));
        JSONObject auth = request(alice, SignalMessage.AUTH, new JSONObject().put("token", forged));
        assertEquals(10001, auth.getInt("code"));
        assertEquals(10002, request(alice, SignalMessage.AUTH, new JSONObject().put("token",
                server.roomToken("app1", "room1", "alice", 1))).getInt("code"));
        assertEquals(10003, request(alice, SignalMessage.PUB_PC, new JSONObject()).getInt("code"));
    }
}
