package cn.com.dranevex.car.ecology.page.setting;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import yx.sdk.page.PageIntent;

/** Logging out from the settings page ends the session on the server and in the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    @Test
    public void logoutEndsTheSession() throws Exception {
        // The login answer carries the session token; it is kept so the server can be asked about
        // it after logout.
        String token = AppTests.login(stand.server(), "13900002222").getString("token");
        Sdk.page().gotoPage(new PageIntent("setting"), false);
        PageContainerActivity container = AppTests.followToContainer();
        View logout = container.findViewById(R.id.mLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        // Cleared so the wait below ends on the logout toast and not on one left from an earlier
        // step.
        ShadowToast.reset();
        logout.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginPrefs.INSTANCE.isLogin());
        // Logout also closes the page container the settings page runs in.
        assertTrue(container.isFinishing());
        // The token from before logout is sent again: the stand's server must now answer it with
        // status 600.
        assertEquals(600, AppTests.call(stand.server(), "GET", "/user/queryUserInfo", token, null).getIntValue("status"));
    }
}
