package share.moon.meili.com.qiniu.ui;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static cn.com.dranevex.car.ecology.testing.AppTests.backAndFrontCameras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.brivetec.moon.sdk.base.util.DensityUtil;
import com.qiniu.droid.rtc.impl.RtcException;
import com.qiniu.droid.rtc.signal.SignalClient;
import com.qiniu.droid.rtc.signal.SignalClientListener;
import com.qiniu.droid.rtc.signal.SignalMessage;
import com.qiniu.droid.rtc.util.HttpRequest2;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import rtcserver.RtcServer;
import share.moon.meili.com.moon_live_qiniu.R;
import share.moon.meili.com.qiniu.floatwindow.FloatActionController;
import share.moon.meili.com.qiniu.floatwindow.FloatWindowManager;
import share.moon.meili.com.qiniu.floatwindow.VideoStatus;
import share.moon.meili.com.qiniu.floatwindow.view.CommonFloatLayout;
import share.moon.meili.com.qiniu.floatwindow.view.FloatLayout;

/** RoomView as the README places it, against the room server stand-in, with an auditor already in the room. */
@RunWith(RobolectricTestRunner.class)
public class RoomViewTest {

    private RtcServer server;
    private SignalClient auditor;
    /** What the auditor's client is told: "TYPE {json}". */
    private final List<String> auditorSees = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Port 0 lets the server pick a free port. The code under test finds the server through
        // the "rtc.host" property.
        server = RtcServer.start(0);
        System.setProperty("rtc.host", server.authBaseUrl());
        // isLiving is static and shared between tests, so each test starts from 0.
        VideoStatus.isLiving = 0;
    }

    @After
    public void tearDown() {
        if (auditor != null) {
            auditor.destroy();
        }
        // Cleared so no later test reaches a server that has been shut down.
        System.clearProperty("rtc.host");
        server.shutdown();
    }

    /** The README's example. */
    private static RoomView openRoom(String roomToken) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.float_littlemonk_layout);
        RoomView roomView = activity.findViewById(R.id.mRoomView);
        roomView.setRoomToken(roomToken);
        return roomView;
    }

    /** The auditor joins with a client of the signalling package and publishes a camera track. */
    private void auditorJoins() throws Exception {
        String roomToken = server.roomToken("app1", "room1", "auditor");
        // The auth call trades the room token for the access token that connect takes.
        String answer = new HttpRequest2("GET", server.authBaseUrl() + "/v3/apps/app1/rooms/room1/auth?user=auditor&token="
                + roomToken, null).execute(false);
        auditor = new SignalClient(new SignalClientListener() {
            @Override public void onError(RtcException error) { auditorSees.add("error " + error.getCode()); }
            @Override public void onConnected() { auditorSees.add("connected"); }
            @Override public void onReconnecting() { }
            @Override public void onDisconnected() { }
        });
        // Listeners are added before connect, so no join, leave or track message is missed.
        auditor.addListeners(new HashSet<>(Arrays.asList(SignalMessage.ON_PLAYER_IN, SignalMessage.ON_PLAYER_OUT,
                SignalMessage.ON_ADD_TRACKS)), (type, result) -> auditorSees.add(type + " " + result));
        auditor.connect(new JSONObject(answer).getString("accessToken"));
        await(() -> auditorSees.contains("connected"));
        // Each request waits for code 0 before the next is sent, so auth, pc and tracks reach the
        // server in this order.
        auditor.sendMessage(SignalMessage.AUTH, new JSONObject().put("token", roomToken), (t, e, r) -> auditorSees.add("auth " + e.getCode()));
        await(() -> auditorSees.contains("auth 0"));
        auditor.sendMessage(SignalMessage.PUB_PC, new JSONObject().put("sdp", "v=0"), (t, e, r) -> auditorSees.add("pubpc " + e.getCode()));
        await(() -> auditorSees.contains("pubpc 0"));
        JSONObject tracks = new JSONObject().put("tracks", new JSONArray()
                .put(new JSONObject().put("localid", "1").put("kind", "video").put("master", true).put("tag", "camera")));
        auditor.sendMessage(SignalMessage.PUB_TRACKS, tracks, (t, e, r) -> auditorSees.add("published " + e.getCode()));
        await(() -> auditorSees.contains("published 0"));
    }

    private boolean auditorSaw(String prefix) {
        for (String seen : auditorSees) {
            if (seen.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void joinsPublishesSeesTheAuditorSwitchesCameraAndHangsUp() throws Exception {
        auditorJoins();
        backAndFrontCameras();
        RoomView roomView = openRoom(server.roomToken("app1", "room1", "user1"));
        // Kept so the switch can be checked to open the other of the two cameras set up above.
        int opened = ShadowCamera.getLastOpenedCameraId();

        // its microphone and camera reach the auditor
        await(() -> VideoStatus.isLiving == 90020 && auditorSaw("ON_ADD_TRACKS"));
        // get() cannot fail here, since the await above saw such a message.
        String added = auditorSees.stream().filter(seen -> seen.startsWith("ON_ADD_TRACKS")).findFirst().get();
        // The audio track id carries the user's name, and the camera track arrives with its kind,
        // master flag and tag.
        assertTrue(added, added.contains("\"trackid\":\"user1-audio") && added.contains("\"kind\":\"video\",\"master\":true,\"tag\":\"camera\""));
        assertTrue(auditorSaw("ON_PLAYER_IN {\"playerid\":\"user1\""));
        assertTrue(roomView.mIsJoinedRoom);
        // the auditor's camera is subscribed and shown in a window of its own, beside the full-screen local one
        await(() -> roomView.mTrackWindowMgr.mUserWindowMap.containsKey("auditor"));
        // The local user's window is stored under "8888" and is the full-screen one.
        assertEquals(roomView.mTrackWindowFullScreen, roomView.mTrackWindowMgr.mUserWindowMap.get("8888"));
        assertEquals(View.VISIBLE, roomView.mTrackWindowMgr.mUserWindowMap.get("auditor").getVisibility());

        roomView.mSwitchCamera.performClick();
        // 1 - opened maps camera 0 to 1 and 1 to 0.
        assertEquals(1 - opened, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90020, VideoStatus.isLiving);

        roomView.mHangOn.performClick();
        // Hang-up sets 90021 at once, before the auditor hears of the departure.
        assertEquals(90021, VideoStatus.isLiving);
        assertEquals("挂断了", ShadowToast.getTextOfLatestToast());
        await(() -> auditorSaw("ON_PLAYER_OUT {\"playerid\":\"user1\"}"));
    }

    @Test
    public void theRoomFloatsOverThePageShrinksToATileAndGoesOnHangUp() throws Exception {
        auditorJoins();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatWindowManager.showLiving(activity, server.roomToken("app1", "room1", "user1"));
        FloatLayout floatLayout = FloatWindowManager.mFloatLayout;
        assertTrue(floatLayout.getParent() != null);
        await(() -> VideoStatus.isLiving == 90020);

        floatLayout.mRoomView.mScaleView.performClick();
        // The shrunk tile is 75 dp wide and does not take focus.
        assertEquals(DensityUtil.dip2px(activity, 75), floatLayout.mWmParams.width);
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, floatLayout.mWmParams.flags);
        // a tap on the tile brings the room back to full screen, the back key shrinks it again
        floatLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Down and up at the same point, 50 ms apart.
        floatLayout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, floatLayout.mWmParams.width);
        floatLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key shrinks the room again, checked here by the tile's 133 dp height.
        assertEquals(DensityUtil.dip2px(activity, 133), floatLayout.mWmParams.height);

        floatLayout.mRoomView.mHangOn.performClick();
        // Hang-up removes the window and clears the static reference to it.
        assertEquals(null, floatLayout.getParent());
        assertEquals(null, FloatWindowManager.mFloatLayout);
        await(() -> auditorSaw("ON_PLAYER_OUT {\"playerid\":\"user1\"}"));
    }

    @Test
    public void theLivingViewJoinsInItsFloatingWindowAndGoesOnHangUp() throws Exception {
        auditorJoins();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatActionController.getInstance().startMonkServer(activity, server.roomToken("app1", "room1", "user1"));
        CommonFloatLayout floatLayout = FloatActionController.getInstance().mFloatLayout;
        // The living view is the first child of relate.
        RoomLivingView livingView = (RoomLivingView) floatLayout.relate.getChildAt(0);
        await(() -> livingView.mIsJoinedRoom && auditorSaw("ON_ADD_TRACKS"));

        livingView.mHangOn.performClick();
        assertEquals(null, floatLayout.getParent());
        await(() -> auditorSaw("ON_PLAYER_OUT {\"playerid\":\"user1\"}"));
    }

    @Test
    public void aBadRoomTokenTakesTheErrorPathAndJoinsNothing() throws Exception {
        auditorJoins();
        // Replaces the text between the first two colons of a valid token, so the token no longer
        // matches.
        String forged = server.roomToken("app1", "room1", "user1").replaceFirst(":[^:]+:", ":c2lnbg:");
        RoomView roomView = openRoom(forged);
        await(() -> VideoStatus.isLiving == 90021);
        assertFalse(roomView.mIsJoinedRoom);
        // Only the auditor remains in the room.
        assertEquals(Arrays.asList("auditor"), server.players("app1", "room1"));
    }

    @Test
    public void theCallEndsWithoutAnAuditor() throws Exception {
        // alone in the room: hung up as soon as it is joined
        openRoom(server.roomToken("app1", "room2", "user1"));
        await(() -> "审核员不在房间内，已挂断...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(90021, VideoStatus.isLiving);

        // the auditor leaves: hung up too
        auditorJoins();
        // A second user joins room1, where the auditor is.
        RoomView room = openRoom(server.roomToken("app1", "room1", "user2"));
        // the auditor is on screen, then leaves
        await(() -> VideoStatus.isLiving == 90020 && room.mTrackWindowMgr.mUserWindowMap.containsKey("auditor"));
        // Disconnecting the auditor's client is how the auditor leaves.
        auditor.disconnect();
        await(() -> "审核员已退出，为您自动挂断...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(90021, VideoStatus.isLiving);
    }
}
