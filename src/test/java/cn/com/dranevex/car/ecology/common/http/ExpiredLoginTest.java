package cn.com.dranevex.car.ecology.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.MainFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.util.ReLoginDelegate;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Status 600: a token the server no longer knows logs the user out and opens the main page anew. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredLoginTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    @Test
    public void staleTokenLogsOutAndReopensMain() throws InterruptedException {
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        LoginPrefs.INSTANCE.setId("1");
        LoginPrefs.INSTANCE.setToken("token-of-an-older-server");
        // as after a login
        ReLoginDelegate.INSTANCE.reset();
        ShadowToast.reset();

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PageContainerActivity container = AppTests.followToContainer();
        MainFragment main = (MainFragment) Sdk.page().getTopPage();

        // the mine tab, once shown, asks for the user's data with that token and gets status 600
        main.requireView().findViewById(R.id.navigation_mine_img).performClick();
        // Each round sleeps 50 ms of real time so the request made off the main thread can return,
        // then runs 100 ms of the main looper's clock. After at most 100 rounds (about 5 s) the
        // asserts below fail instead of waiting forever.
        for (int i = 0; i < 100 && LoginPrefs.INSTANCE.isLogin(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(LoginPrefs.INSTANCE.isLogin());
        assertEquals("", LoginPrefs.INSTANCE.getToken());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(container.isFinishing());

        // The logout finishes the old container. Following the app again must reach a new main
        // page that carries the reLogin flag.
        AppTests.followToContainer();
        MainFragment reopened = (MainFragment) Sdk.page().getTopPage();
        assertNotSame(main, reopened);
        assertTrue(reopened.requireArguments().getBoolean("reLogin"));
    }
}
