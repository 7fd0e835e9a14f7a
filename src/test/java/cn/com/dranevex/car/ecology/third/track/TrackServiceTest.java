package cn.com.dranevex.car.ecology.third.track;

import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.util.TrackerWrapKt;
import com.alibaba.fastjson.JSONObject;
import com.brivetec.moon.sdk.base.Sdk;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import java.time.Duration;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import yx.sdk.page.PageIntent;

/** Tracking: events and clicks reach the analytics stand-in with TrackService's common parameters. */
@RunWith(RobolectricTestRunner.class)
public class TrackServiceTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    @Test
    public void trackedEventAndClickCarryTheCommonParameters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and phone values are set before init and before any tracking;
        // assertCommonParameters expects exactly these.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setImei("860000000000017");
        phone.setSubscriberId("460001234567890");
        phone.setSimSerialNumber("89860000000000000017");
        phone.setSimOperator("46000");
        // login_user_id in each event must equal the userId that this login returns.
        JSONObject login = AppTests.login(stand.server(), "13800138000");
        TrackService.Companion.init(app);

        TrackerWrapKt.track("home_banner_click").put("banner_id", "7").put("position", 2);
        // Lets the main looper run for 10 ms before the tracked event is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        org.json.JSONObject event = lastEvent();
        assertEquals("home_banner_click", event.getString("event"));
        org.json.JSONObject properties = event.getJSONObject("properties");
        assertEquals("7", properties.getString("banner_id"));
        assertEquals(2, properties.getInt("position"));
        assertCommonParameters(properties, login.getString("userId"));

        Sdk.page().gotoPage(new PageIntent("message"), false);
        View tab = findText(AppTests.followToContainer().getWindow().getDecorView(), "系统");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        event = lastEvent();
        assertEquals("$AppClick", event.getString("event"));
        assertCommonParameters(event.getJSONObject("properties"), login.getString("userId"));
    }

    private static void assertCommonParameters(org.json.JSONObject properties, String userId) throws Exception {
        assertEquals("860000000000017", properties.getString("imei"));
        assertEquals("460001234567890", properties.getString("imsi"));
        assertEquals("89860000000000000017", properties.getString("sim_serial"));
        // mcc and mnc are split from the sim operator "46000": the first three digits, then the
        // rest.
        assertEquals("460", properties.getString("mcc"));
        assertEquals("00", properties.getString("mnc"));
        assertEquals("android", properties.getString("os"));
        // android_id and network_type differ per environment, so only their presence is checked.
        assertFalse(properties.getString("android_id").isEmpty());
        assertFalse(properties.getString("network_type").isEmpty());
        assertEquals(userId, properties.getString("login_user_id"));
    }

    private static org.json.JSONObject lastEvent() {
        List<org.json.JSONObject> events = SensorsDataAPI.sharedInstance().getTrackedEvents();
        // Returns the newest tracked event; this throws if nothing was tracked.
        return events.get(events.size() - 1);
    }
}
