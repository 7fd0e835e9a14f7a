package cn.com.dranevex.car.ecology.page.login;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.MainFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.testing.WeChatHost;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat login from the login page: WeChat's answer reaches the app through its callback activity. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();
    /**
     * The server's SMS gateway prints codes to standard output, captured here for the bind step.
     */
    private final ByteArrayOutputStream gateway = new ByteArrayOutputStream();
    private PrintStream stdout;
    private MainFragment main;

    @Before
    public void setUp() throws Exception {
        stdout = System.out;
        System.setOut(new PrintStream(gateway, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    /** From the app's start: the mine tab's "my orders" asks a logged-out user to log in; WeChat is tapped there. */
    private PageFragment tapWeChatOnTheLoginPage() throws Exception {
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        LoginPrefs.INSTANCE.clear();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PageContainerActivity container = AppTests.followToContainer();
        main = (MainFragment) Sdk.page().getTopPage();
        main.requireView().findViewById(R.id.navigation_mine_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        container.findViewById(R.id.mOrder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PageFragment login = (PageFragment) Sdk.page().getTopPage();
        assertTrue(login instanceof LoginFragment);
        // Installed before the tap, so the app finds WeChat and sends its request there.
        WeChatHost.install();
        ((CheckBox) login.requireView().findViewById(R.id.mCheckBox)).setChecked(true);
        login.requireView().findViewById(R.id.mWeiXinLogin).performClick();
        SendAuth.Req asked = new SendAuth.Req(WeChatHost.received());
        assertEquals("snsapi_userinfo", asked.scope);
        return login;
    }

    /**
     * The answer given on consent: ERR_OK with the given code. Tests change errCode for other
     * outcomes.
     */
    private static SendAuth.Resp authorised(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        return resp;
    }

    @Test
    public void knownWeChatUserIsLoggedIn() throws Exception {
        tapWeChatOnTheLoginPage();
        // The callback activity finishes as soon as it has handed the answer on.
        assertTrue(WeChatHost.answer(authorised("wx-auth-0a1b2c")).isFinishing());

        // logged in, the login page closes 200 ms later
        await(() -> LoginPrefs.INSTANCE.isLogin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(main, Sdk.page().getTopPage());
        assertEquals("13712340001", LoginPrefs.INSTANCE.getUserPhoneNumber());
    }

    @Test
    public void newWeChatUserBindsAPhoneWithAnSmsCode() throws Exception {
        tapWeChatOnTheLoginPage();
        WeChatHost.answer(authorised("wx-auth-9f8e7d"));
        await(() -> Sdk.page().getTopPage() instanceof BindPhoneFragment);
        PageFragment bind = (PageFragment) Sdk.page().getTopPage();
        ((EditText) bind.requireView().findViewById(R.id.bindPhoneEd)).setText("13900004444");
        bind.requireView().findViewById(R.id.getCode).performClick();
        // Matched again on each poll, because the SMS is printed after the request returns. reset
        // gives it the whole captured text each time.
        Matcher sent = Pattern.compile("SMS to 13900004444 \\(type 2\\).*验证码 (\\d+)").matcher("");
        await(() -> sent.reset(gateway.toString(StandardCharsets.UTF_8)).find());
        ((EditText) bind.requireView().findViewById(R.id.bindPhoneCodeEd)).setText(sent.group(1));
        bind.requireView().findViewById(R.id.finish).performClick();

        // the bind page and the login page close, the user is logged in with the bound phone
        await(() -> Sdk.page().getTopPage() == main);
        assertEquals("13900004444", LoginPrefs.INSTANCE.getUserPhoneNumber());
        assertFalse(LoginPrefs.INSTANCE.getToken().isEmpty());
        // the WeChat identity is now bound: the next WeChat login goes straight in
        assertEquals("0", AppTests.call(stand.server(), "GET", "/app/login/weChatLogin/wx-auth-9f8e7d", null, null)
                .getJSONObject("data").getString("isNeedBindMobile"));
    }

    @Test
    public void cancelledOrUnknownAnswerLeavesTheUserLoggedOut() throws Exception {
        PageFragment login = tapWeChatOnTheLoginPage();
        SendAuth.Resp cancelled = authorised("wx-auth-0a1b2c");
        // The same code, but cancelled, so no login follows.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(WeChatHost.answer(cancelled).isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginPrefs.INSTANCE.isLogin());

        ShadowToast.reset();
        // A code the server does not know. The app shows the failure toast and stays on the login
        // page.
        WeChatHost.answer(authorised("wx-auth-forged"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("微信授权失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginPrefs.INSTANCE.isLogin());
        assertEquals(login, Sdk.page().getTopPage());
    }
}
