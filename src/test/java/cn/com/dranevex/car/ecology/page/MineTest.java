package cn.com.dranevex.car.ecology.page;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.bridge.H5Fragment;
import cn.com.dranevex.car.ecology.common.LoginPrefs;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.page.carlife.CarRightsFragment;
import cn.com.dranevex.car.ecology.page.login.LoginFragment;
import cn.com.dranevex.car.ecology.page.message.MessageFragment;
import cn.com.dranevex.car.ecology.page.person.UserInfoFragment;
import cn.com.dranevex.car.ecology.page.setting.SettingFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mine tab: logged out its rows ask for a login; logged in it shows the user, the car and the rights. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    private PageContainerActivity container;
    private View mine;

    /**
     * With the first-open flag cleared, WelcomeActivity leads on to the main container, which
     * followToContainer picks up.
     */
    private void openMineTab() {
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        container = AppTests.followToContainer();
        container.findViewById(R.id.navigation_mine_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager tabs = container.findViewById(R.id.mainViewPager);
        // The mine tab sits at pager position 3. Its view is read only after the looper has idled
        // following the tab click.
        mine = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 3)).requireView();
    }

    /** Clicks [row] and checks the page that opens over main; closing it by back shows main again. */
    private void opens(int row, Class<?> page) {
        // main must be the very same page object after back, and it must be shown again. A row
        // that replaced main instead of opening over it fails here.
        Object main = Sdk.page().getTopPage();
        mine.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSimpleName(), page.isInstance(Sdk.page().getTopPage()));
        container.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(main, Sdk.page().getTopPage());
        assertTrue(((MainFragment) main).requireView().isShown());
    }

    @Test
    public void loggedOutRowsLeadToTheLogin() {
        // With the login prefs cleared before start, the tab opens logged out.
        LoginPrefs.INSTANCE.clear();
        openMineTab();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mLoginRegister).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mAddCarLayout).getVisibility());
        // While logged out, every one of these rows leads to LoginFragment, and back must return
        // to main each time.
        for (int row : new int[]{R.id.mineUserImg, R.id.mAddCarLayout, R.id.mRightsGoBug, R.id.mMsg, R.id.mQus}) {
            opens(row, LoginFragment.class);
        }
    }

    @Test
    public void loggedInShowsUserCarAndRightsAndRowsOpenTheirPages() throws Exception {
        String token = AppTests.login(stand.server(), "13800138000").getString("token");
        // The phone field must show exactly this stored number.
        LoginPrefs.INSTANCE.setUserPhoneNumber("13800138000");
        // One car is saved before the app starts, so the tab opens in its has-car and has-rights
        // state. Its brandId=1 shows as the brand checked below.
        AppTests.call(stand.server(), "POST", "/vehicle/saveVehicle", token, "brandId=1&plateNum=浙A12345");
        openMineTab();

        TextView name = mine.findViewById(R.id.mineUserName);
        // The name comes from the server after the tab shows, so the test waits. For 13800138000
        // the expected name ends in the last four digits, 8000.
        await(() -> "用户8000".contentEquals(name.getText()));
        assertEquals("13800138000", ((TextView) mine.findViewById(R.id.mineUserPhone)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.mLoginRegister).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mLookCarLayout).getVisibility());
        assertEquals("奥迪", ((TextView) mine.findViewById(R.id.carBrand)).getText().toString());
        assertEquals("浙A12345", ((TextView) mine.findViewById(R.id.carInfo)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mRightsLayout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.mUnRightsLayout).getVisibility());

        opens(R.id.mineUserImg, UserInfoFragment.class);
        opens(R.id.mRightsGoBug, CarRightsFragment.class);
        opens(R.id.mSetting, SettingFragment.class);
        // web pages (help, adviser, unused rights) close back to the tab
        opens(R.id.mHelp, H5Fragment.class);
        // When logged out, mQus led to the login page; logged in, it opens a web page.
        opens(R.id.mQus, H5Fragment.class);
        opens(R.id.mRightsLook, H5Fragment.class);
        opens(R.id.mMsg, MessageFragment.class);
    }
}
