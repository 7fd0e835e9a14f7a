package cn.com.dranevex.car.ecology.common.push;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.bridge.H5Fragment;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.MainFragment;
import cn.com.dranevex.car.ecology.page.message.MessageFragment;
import cn.com.dranevex.car.ecology.page.setting.AboutFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.util.EventUtilKtKt;
import cn.jpush.android.service.PushDelivery;
import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import com.brivetec.moon.sdk.base.util.VersionUtils;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import share.moon.meili.com.qiniu.floatwindow.VideoStatus;

/** Pushes that the push SDK's stand-in hands the app: notification taps, custom messages, the alias. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String ORDER_ID = "CF2024010001";
    private static final String ROOM_PUSH = "{\"msgId\":\"r1\",\"type\":1,\"data\":{\"pageName\":\"message\","
            + "\"extra\":\"{\\\"roomtoken\\\":\\\"room-1\\\",\\\"auditinfo\\\":\\\"audit-1\\\"}\"}}";

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private Application app;
    private String token;
    private String env;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        token = AppTests.login(stand.server(), "13800138000").getString("token");
        env = VersionUtils.INSTANCE.isDebug() ? "test" : "prod";
    }

    @After
    public void tearDown() {
        VideoStatus.isLiving = 0;
    }

    @Test
    public void notificationTappedWhileTheAppRunsOpensTheOrderPage() throws Exception {
        start(null);
        PushDelivery.openNotification(app, orderPush(env));
        await(() -> Sdk.page().getTopPage() instanceof H5Fragment);
        assertOrderPageShown();
    }

    @Test
    public void notificationTappedWhileTheAppIsClosedRestartsItIntoMainWhichOpensTheOrder() throws Exception {
        start(null);
        close();
        PushDelivery.openNotification(app, orderPush(env));
        idle();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        MainFragment main = (MainFragment) start(restart).getSupportFragmentManager().findFragmentByTag("main");
        assertEquals(ORDER_ID, main.getPushMsgModel().getOrderId());
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        await(() -> Sdk.page().getTopPage() instanceof H5Fragment);
        assertOrderPageShown();

        // a second tap while the app is closed restarts it with its own push
        close();
        PushDelivery.openNotification(app, orderPush(env).replace(ORDER_ID, "CF2024010002"));
        idle();
        restart = shadowOf(app).getNextStartedActivity();
        assertEquals("CF2024010002", ((PushMsgModel) restart.getSerializableExtra(PushManager.KEY_PUSH_DATA)).getOrderId());
    }

    @Test
    public void pushForTheOtherEnvIsDropped() {
        start(null);
        close();
        PushDelivery.openNotification(app, orderPush(env.equals("test") ? "prod" : "test"));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginBindsTheUsersAliasOnThePushStandIn() {
        EventUtilKtKt.postLoginSuccessEvent();
        assertEquals("ares_" + env + "_" + LoginPrefs.INSTANCE.getId(), PushDelivery.alias());
    }

    @Test
    public void eachNotificationOfTypeZeroOpensItsOwnPageAndMarksItsOwnMessageRead() throws Exception {
        start(null);
        String order = message(true).getString("id");
        String other = message(false).getString("id");
        PushDelivery.receiveMessage(app, "{\"msgId\":\"" + order + "\",\"type\":0,\"data\":{\"title\":\"订单审批进度\","
                + "\"content\":\"额度已发放\",\"pageName\":\"message\",\"extra\":\"{\\\"tab\\\":\\\"1\\\"}\"}}");
        idle();
        Thread.sleep(5); // a notification's id is the time in milliseconds
        PushDelivery.receiveMessage(app, "{\"msgId\":\"" + other + "\",\"type\":0,\"data\":{\"title\":\"关于我们\","
                + "\"content\":\"新版本\",\"pageName\":\"about\"}}");
        idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(2, shown.size());
        Notification older = shown.get(0).extras.getString(Notification.EXTRA_TITLE).equals("订单审批进度") ? shown.get(0) : shown.get(1);
        Notification newer = older == shown.get(0) ? shown.get(1) : shown.get(0);
        assertEquals(0, message(true).getIntValue("status"));

        // the older one is tapped first: its own page and message, not the newer one's
        older.contentIntent.send();
        idle();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertTrue(Sdk.page().getTopPage() instanceof MessageFragment);
        assertEquals("1", ((MessageFragment) Sdk.page().getTopPage()).requireArguments().getString("tab"));
        await(() -> message(true).getIntValue("status") == 1);
        assertEquals(0, message(false).getIntValue("status"));

        newer.contentIntent.send();
        idle();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertTrue(Sdk.page().getTopPage() instanceof AboutFragment);
        await(() -> message(false).getIntValue("status") == 1);
    }

    @Test
    public void customMessageOfTypeOneOpensItsPageWithTheRoomUnlessALiveRoomIsOn() {
        start(null);
        VideoStatus.isLiving = 90020;
        PushDelivery.receiveMessage(app, ROOM_PUSH);
        idle();
        assertTrue(Sdk.page().getTopPage() instanceof MainFragment);

        VideoStatus.isLiving = 90021;
        PushDelivery.receiveMessage(app, ROOM_PUSH);
        idle();
        assertRoomPageShown();
    }

    @Test
    public void customMessageOfTypeOneWithoutARoomStillOpensItsPage() {
        start(null);
        PushDelivery.receiveMessage(app, "{\"msgId\":\"r2\",\"type\":1,\"data\":{\"pageName\":\"about\"}}");
        idle();
        assertTrue(Sdk.page().getTopPage() instanceof AboutFragment);
    }

    @Test
    public void eachCustomMessageOfTypeOneRestartsTheClosedAppIntoItsOwnPage() {
        start(null);
        close();
        PushDelivery.receiveMessage(app, ROOM_PUSH);
        idle();
        start(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertRoomPageShown();

        close();
        PushDelivery.receiveMessage(app, ROOM_PUSH.replace("message", "about").replace("room-1", "room-2"));
        idle();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals("room-2", restart.getStringExtra("roomID"));
        start(restart);
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertTrue(Sdk.page().getTopPage() instanceof AboutFragment);
    }

    private static String orderPush(String env) {
        return "{\"env\":\"" + env + "\",\"jumpType\":\"1\",\"messageType\":\"1\",\"orderType\":\"1\",\"orderId\":\""
                + ORDER_ID + "\"}";
    }

    private void assertOrderPageShown() {
        WebView web = ((H5Fragment) Sdk.page().getTopPage()).requireView().findViewById(R.id.mWebView);
        assertEquals(stand.server().baseUrl() + "/h5/order/" + ORDER_ID, shadowOf(web).getLastLoadedUrl());
    }

    private void assertRoomPageShown() {
        assertTrue(Sdk.page().getTopPage() instanceof MessageFragment);
        Bundle args = ((MessageFragment) Sdk.page().getTopPage()).requireArguments();
        assertEquals("room-1", args.getString("roomID"));
        assertEquals("audit-1", args.getString("auditinfo"));
    }

    /** The user's order message on the server stand-in, or (order false) the first of the user's other messages. */
    private JSONObject message(boolean order) {
        try {
            for (Object m : AppTests.call(stand.server(), "POST", "/app/message/getMessageList", token, "pageSize=50")
                    .getJSONObject("data").getJSONArray("data")) {
                if (ORDER_ID.equals(((JSONObject) m).getString("orderId")) == order) return (JSONObject) m;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no such message");
    }

    /** Starts the app from its launcher (or the intent that restarts it) as far as the main page. */
    private PageContainerActivity start(Intent launch) {
        activities.add(Robolectric.buildActivity(WelcomeActivity.class, launch).setup());
        Intent started = shadowOf(app).getNextStartedActivity();
        while (!started.getAction().equals("action.com.brivetec.moon.sdk.page.router.container")) {
            started = shadowOf(app).getNextStartedActivity();
        }
        ActivityController<PageContainerActivity> container = Robolectric.buildActivity(PageContainerActivity.class, started);
        activities.add(container.setup());
        idle();
        return container.get();
    }

    /** The user leaves: every activity of the app stops. */
    private void close() {
        for (ActivityController<?> activity : activities) activity.pause().stop().destroy();
        activities.clear();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the app started before (a permission request) is passed over
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
