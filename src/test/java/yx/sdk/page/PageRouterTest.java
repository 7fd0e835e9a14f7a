package yx.sdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.base.Sdk;

import cn.com.dranevex.car.ecology.testing.AppTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yx.sdk.page.internal.SdkPageDefine;

/**
 * Drives PageManager under Robolectric: the first page opened starts a PageContainerActivity, and
 * later pages stack as fragments inside that same container.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRouterTest {

    /**
     * Keeps the last onPageResult arguments so the test can check what the page above it handed
     * back.
     */
    public static class FirstPage extends PageFragment {
        int resultRequest;
        int resultCode;
        Intent resultData;

        @Override
        public void onPageResult(int requestCode, int resultCode, Intent intent) {
            resultRequest = requestCode;
            this.resultCode = resultCode;
            resultData = intent;
        }
    }

    public static class SecondPage extends PageFragment {
    }

    static class TestPages extends SdkPageDefine {
        @Override
        public void loadPages() {
            registerPage("test/first", FirstPage.class, null, null, 0, 0);
            registerPage("test/second", SecondPage.class, null, null, 0, 0);
        }
    }

    private Application app;

    private PageManager pages;

    @Before
    public void setUp() {
        app = AppTests.resetPages();
        pages = Sdk.INSTANCE.page();
        new TestPages().loadPages();
    }

    /**
     * The first gotoPage only queues an activity start. This checks that the queued intent
     * resolves to PageContainerActivity, builds that activity from it, and idles so the page is
     * attached before getTopPage is read.
     */
    private PageContainerActivity startContainer() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PageContainerActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        PageContainerActivity container = Robolectric.buildActivity(PageContainerActivity.class, started).setup().get();
        idle();
        return container;
    }

    /**
     * Runs the work queued on the main looper; each navigation step below is followed by this
     * before the page stack is checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensNamedPageWithExtrasAndReturnsResult() {
        PageIntent intent = new PageIntent("test/first");
        intent.putExtra("word", "hello");
        pages.gotoPage(intent, false);
        PageContainerActivity container = startContainer();

        FirstPage first = (FirstPage) pages.getTopPage();
        assertEquals("hello", first.getArguments().getString("word"));
        assertSame(container, first.getActivity());
        assertTrue(first.isVisible() && first.isFront());

        // Request code 7 must come back unchanged to FirstPage once the second page finishes.
        pages.openPageForResult(7, new PageIntent("test/second"), false);
        idle();
        SecondPage second = (SecondPage) pages.getTopPage();
        assertSame(container, second.getActivity());
        assertTrue(first.isHidden());
        assertFalse(first.isFront());

        // The result is set before finish, so it is the one delivered to the page below.
        second.setResult(Activity.RESULT_OK, new Intent().putExtra("answer", 42));
        second.finish();
        idle();
        assertEquals(7, first.resultRequest);
        assertEquals(Activity.RESULT_OK, first.resultCode);
        assertEquals(42, first.resultData.getIntExtra("answer", 0));
        assertSame(first, pages.getTopPage());
        assertTrue(first.isVisible() && first.isFront());

        // Back on the last page closes it and with it the container.
        container.onBackPressed();
        assertTrue(container.isFinishing());
    }

    @Test
    public void samePageIsNotOpenedTwiceOnTop() {
        pages.gotoPage(new PageIntent("test/first"), false);
        PageContainerActivity container = startContainer();
        PageFragment first = (PageFragment) pages.getTopPage();

        // Same name, no nick name, already on top: neither a second fragment nor a new activity
        // start may follow.
        pages.gotoPage(new PageIntent("test/first"), false);
        idle();
        assertSame(first, pages.getTopPage());
        assertEquals(1, container.getSupportFragmentManager().getFragments().size());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Another nick name, or canSameWithPre, opens a second one.
        pages.gotoPage(new PageIntent("test/first", "again"), false);
        idle();
        assertEquals(2, container.getSupportFragmentManager().getFragments().size());
    }
}
