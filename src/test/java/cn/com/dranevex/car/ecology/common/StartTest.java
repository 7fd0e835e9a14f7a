package cn.com.dranevex.car.ecology.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.page.GuideFragment;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.base.Sdk;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import yx.sdk.page.internal.PageStackManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The page stack is a JVM singleton while Robolectric makes an Application per test.
        Sdk.page().finishAll();
        app.unregisterActivityLifecycleCallbacks(PageStackManager.INSTANCE);
        app.registerActivityLifecycleCallbacks(PageStackManager.INSTANCE);
    }

    private PageContainerActivity followToContainer() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PageContainerActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        PageContainerActivity container = Robolectric.buildActivity(PageContainerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    @Test
    public void firstStartShowsTheGuideWhoseSkipLeadsToThePermissionTip() {
        assertTrue(app instanceof DranevexApplication);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PageContainerActivity container = followToContainer();

        PageFragment guide = (PageFragment) Sdk.page().getTopPage();
        assertTrue(guide instanceof GuideFragment);
        ViewPager pager = guide.requireView().findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());

        View skip = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.tv_skip1);
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Sdk.page().getTopPage() instanceof PermissionTipFragment);
        assertEquals(1, container.getSupportFragmentManager().getFragments().size());
    }
}
