package cn.com.dranevex.car.ecology.page.login;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.bridge.H5Fragment;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.MainFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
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
import yx.sdk.page.PageIntent;

/** SMS login from the mine tab: the code that the server's SMS gateway prints logs the user in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();
    private final ByteArrayOutputStream gateway = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void setUp() {
        stdout = System.out;
        System.setOut(new PrintStream(gateway, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    @Test
    public void smsCodeLogsInAndTheMineTabShowsTheUser() throws InterruptedException {
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        LoginPrefs.INSTANCE.clear();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PageContainerActivity container = AppTests.followToContainer();
        MainFragment main = (MainFragment) Sdk.page().getTopPage();
        main.requireView().findViewById(R.id.navigation_mine_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // logged out, "my orders" asks for a login first
        container.findViewById(R.id.mOrder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PageFragment login = (PageFragment) Sdk.page().getTopPage();
        assertTrue(login instanceof LoginFragment);
        EditText phone = login.requireView().findViewById(R.id.phoneEd);
        View getCode = login.requireView().findViewById(R.id.getCode);

        phone.setText("13900001111");
        ShadowToast.reset();
        getCode.performClick();
        assertEquals("请阅读协议并勾选", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.requireView().findViewById(R.id.mCheckBox)).setChecked(true);
        getCode.performClick();
        await(() -> Sdk.page().getTopPage() instanceof InputSmsCodeFragment);
        PageFragment sms = (PageFragment) Sdk.page().getTopPage();
        assertEquals("验证码已发送至手机：139****1111",
                ((TextView) sms.requireView().findViewById(R.id.phoneTv)).getText().toString());

        Matcher sent = Pattern.compile("SMS to 13900001111 .*验证码 (\\d+)")
                .matcher(gateway.toString(StandardCharsets.UTF_8));
        assertTrue(sent.find());
        ((EditText) sms.requireView().findViewById(R.id.mVerifyCode)).setText(sent.group(1));
        sms.requireView().findViewById(R.id.mFinish).performClick();

        // both login pages close, the main page is on top on its first tab, and the mine tab shows the user
        await(() -> Sdk.page().getTopPage() == main);
        assertTrue(LoginPrefs.INSTANCE.isLogin());
        assertEquals("13900001111", LoginPrefs.INSTANCE.getUserPhoneNumber());
        assertFalse(LoginPrefs.INSTANCE.getToken().isEmpty());
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) main.requireView().findViewById(R.id.mainViewPager)).getCurrentItem());
        TextView name = container.findViewById(R.id.mineUserName);
        await(() -> "用户1111".contentEquals(name.getText()));
        assertEquals(View.GONE, container.findViewById(R.id.mLoginRegister).getVisibility());
    }

    @Test
    public void eachAgreementNameOpensItsOwnAgreement() throws InterruptedException {
        Sdk.page().gotoPage(new PageIntent("login"), false);
        AppTests.followToContainer();
        View login = ((LoginFragment) Sdk.page().getTopPage()).requireView();
        await(() -> findText(login.findViewById(R.id.privacyLayout), "《用户服务协议》") != null);

        findText(login.findViewById(R.id.privacyLayout), "《用户服务协议》").performClick();
        await(() -> Sdk.page().getTopPage() instanceof H5Fragment && ((H5Fragment) Sdk.page().getTopPage()).getView() != null);
        WebView web = ((H5Fragment) Sdk.page().getTopPage()).requireView().findViewById(R.id.mWebView);
        assertEquals(stand.server().baseUrl() + "/h5/agreement/user", shadowOf(web).getLastLoadedUrl());
    }
}
