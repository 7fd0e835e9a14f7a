package cn.com.dranevex.car.ecology.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.push.PushMsgModel;
import cn.com.dranevex.car.ecology.page.GuideFragment;
import cn.com.dranevex.car.ecology.page.MainFragment;
import cn.com.dranevex.car.ecology.page.MineFragment;
import cn.com.dranevex.car.ecology.page.carf.FindFragment;
import cn.com.dranevex.car.ecology.page.carlife.CarFragment;
import cn.com.dranevex.car.ecology.page.home.HomeFragment;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.util.EventUtilKtKt;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import androidx.fragment.app.Fragment;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * App start through WelcomeActivity, ending on the guide or on the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // the tabs load their data from the API server stand-in
    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartShowsTheGuideWhoseSkipLeadsToThePermissionTip() {
        // Robolectric creates the application class named in the manifest.
        assertTrue(app instanceof DranevexApplication);
        // a fresh install (the prefs objects outlive Robolectric's per-test Application)
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(true);
        // Ensures no login is left from an earlier test.
        LoginPrefs.INSTANCE.clear();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PageContainerActivity container = AppTests.followToContainer();

        PageFragment guide = (PageFragment) Sdk.page().getTopPage();
        assertTrue(guide instanceof GuideFragment);
        ViewPager pager = guide.requireView().findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());

        View skip = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.tv_skip1);
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PageFragment tip = (PageFragment) Sdk.page().getTopPage();
        assertTrue(tip instanceof PermissionTipFragment);
        // One fragment: the tip replaced the guide instead of stacking on it.
        assertEquals(1, container.getSupportFragmentManager().getFragments().size());

        tip.requireView().findViewById(R.id.getIt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment main = (MainFragment) Sdk.page().getTopPage();
        assertEquals(1, container.getSupportFragmentManager().getFragments().size());
        // The first-open flag is cleared only once the tip is dismissed.
        assertFalse(CommonPrefs.CommonPrefsImpl.INSTANCE.isFirstOpenApp());

        // the bottom bar switches the pager between the four tabs
        ViewPager tabs = main.requireView().findViewById(R.id.mainViewPager);
        int[] buttons = {R.id.navigation_home_img, R.id.navigation_categories_img, R.id.navigation_find_img,
                R.id.navigation_mine_img};
        Class<?>[] pages = {HomeFragment.class, CarFragment.class, FindFragment.class, MineFragment.class};
        // Goes from the last tab back to the first. Starting at tab 0 while it is already current
        // would not prove that the click changed anything.
        for (int i = buttons.length - 1; i >= 0; i--) {
            View button = main.requireView().findViewById(buttons[i]);
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, tabs.getCurrentItem());
            assertTrue(button.isSelected());
            // instantiateItem reaches the fragment at position i; isAdded and a view show it is
            // live, not just created.
            Fragment shown = (Fragment) tabs.getAdapter().instantiateItem(tabs, i);
            assertTrue(pages[i].isInstance(shown));
            assertTrue(shown.isAdded() && shown.getView() != null);
        }
    }

    @Test
    public void laterStartOpensMainWhereALoginSelectsHomeAndTwoBacksLeave() {
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PageContainerActivity container = AppTests.followToContainer();
        MainFragment main = (MainFragment) Sdk.page().getTopPage();

        // a login brings the main screen back to its first tab
        ViewPager tabs = main.requireView().findViewById(R.id.mainViewPager);
        main.requireView().findViewById(R.id.navigation_mine_img).performClick();
        // The tab switch shows without idling the looper.
        assertEquals(3, tabs.getCurrentItem());
        EventUtilKtKt.postLoginSuccessEvent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getCurrentItem());
        assertTrue(main.requireView().findViewById(R.id.navigation_home_img).isSelected());

        // Drops toasts from earlier tests, so the check sees only the one from back.
        ShadowToast.reset();
        container.onBackPressed();
        // The first back only warns and leaves the activity open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(container.isFinishing());
        container.onBackPressed();
        assertTrue(container.isFinishing());
    }

    @Test
    public void startFromAPushHandsItsDataToMain() {
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        PushMsgModel push = new PushMsgModel("prod", "2", "m1", "2", null, null);
        Intent fromPush = new Intent(app, WelcomeActivity.class).putExtra("key_from_push", true).putExtra("push_data", push);
        Robolectric.buildActivity(WelcomeActivity.class, fromPush).setup();
        AppTests.followToContainer();
        MainFragment main = (MainFragment) Sdk.page().getTopPage();
        assertEquals(push, main.getPushMsgModel());
    }
}
