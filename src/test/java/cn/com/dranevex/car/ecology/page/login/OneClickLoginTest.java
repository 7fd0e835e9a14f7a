package cn.com.dranevex.car.ecology.page.login;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.MainFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.testing.WeChatHost;
import cn.jiguang.verifysdk.api.LoginAuthActivity;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** One-click (carrier) login: the carrier's screen on a device with a SIM and mobile data. */
@RunWith(RobolectricTestRunner.class)
public class OneClickLoginTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private PageContainerActivity container;
    private MainFragment main;

    @Before
    public void setUp() {
        // A ready SIM with a line number, plus mobile data, is what the carrier screen needs. The
        // number shows masked as 139****7777.
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46001");
        shadowOf(telephony).setLine1Number("13900007777");
        setMobileData(true);
        // Every test starts logged out, past the first launch, on the mine tab.
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        LoginPrefs.INSTANCE.clear();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        container = AppTests.followToContainer();
        main = (MainFragment) Sdk.page().getTopPage();
        main.requireView().findViewById(R.id.navigation_mine_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mobile data switch, and the mobile network that goes with it. */
    private void setMobileData(boolean on) {
        // valueOf(state.name()) works because CONNECTED and DISCONNECTED exist in both State and
        // DetailedState, so the detailed state follows the switch.
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // Both the telephony data switch and the connectivity entry are set, so whichever one the
        // code reads agrees.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(on);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    /** The mine tab's "my orders" asks a logged-out user to log in: with mobile data, the carrier's screen opens. */
    private LoginAuthActivity openAuthScreen() throws InterruptedException {
        container.findViewById(R.id.mOrder).performClick();
        // A one-element array, because the lambda may only capture an effectively final variable.
        Intent[] started = new Intent[1];
        await(() -> {
            // Started activities are drained in order until the carrier screen's. Any started
            // before it are skipped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && LoginAuthActivity.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            return started[0] != null;
        });
        // Robolectric does not launch started intents, so the activity is built from the intent
        // and run through its lifecycle here.
        return Robolectric.buildActivity(LoginAuthActivity.class, started[0]).setup().get();
    }

    /**
     * Depth-first search for an ImageView whose drawable was created from the given resource.
     * Returns null when there is none.
     */
    private static ImageView findImage(View v, int drawable) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) v).getChildAt(i), drawable);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void deviceNumberLogsInWithOneTap() throws Exception {
        LoginAuthActivity auth = openAuthScreen();
        View screen = auth.getWindow().getDecorView();
        assertNotNull(AppTests.findText(screen, "139****7777"));
        AppTests.findText(screen, "本机号码一键登录").performClick();

        // Both must hold: the login is saved and the carrier screen finishes itself.
        await(() -> LoginPrefs.INSTANCE.isLogin() && auth.isFinishing());
        assertEquals("13900007777", LoginPrefs.INSTANCE.getUserPhoneNumber());
    }

    @Test
    public void withoutMobileDataTheAppSaysSoAndOffersSmsLogin() throws Exception {
        // mobile data goes off while the agreements of the carrier's screen load
        container.findViewById(R.id.mOrder).performClick();
        setMobileData(false);
        // The reset comes after the switch, so only the toast that results from it counts.
        ShadowToast.reset();
        await(() -> "移动网络未开启不支持认证".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Sdk.page().getTopPage() == main);

        // With data off, the same tap opens the SMS login page instead.
        container.findViewById(R.id.mOrder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Sdk.page().getTopPage() instanceof LoginFragment);
        assertFalse(LoginPrefs.INSTANCE.isLogin());
    }

    @Test
    public void otherLoginAndWeChatFromTheCarrierScreen() throws Exception {
        WeChatHost.install();
        LoginAuthActivity auth = openAuthScreen();
        // These icons carry no text, so they are found by their drawable.
        findImage(auth.getWindow().getDecorView(), R.drawable.yj_login_ali).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auth.isFinishing());
        assertTrue(Sdk.page().getTopPage() instanceof LoginFragment);
        ((LoginFragment) Sdk.page().getTopPage()).requireView().findViewById(R.id.mClosePage).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The login page is closed first, so this tap opens the carrier screen again.
        LoginAuthActivity again = openAuthScreen();
        findImage(again.getWindow().getDecorView(), R.drawable.yj_login_weichat).performClick();
        // The request WeChat received must ask for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", new SendAuth.Req(WeChatHost.received()).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-0a1b2c";
        WeChatHost.answer(resp);
        await(() -> LoginPrefs.INSTANCE.isLogin());
        assertEquals("13712340001", LoginPrefs.INSTANCE.getUserPhoneNumber());
        assertTrue(again.isFinishing());
    }
}
