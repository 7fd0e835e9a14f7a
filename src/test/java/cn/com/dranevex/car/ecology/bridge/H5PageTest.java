package cn.com.dranevex.car.ecology.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import yx.sdk.page.PageIntent;

/** Page "common/web" loads its url with the app's user agent; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class H5PageTest {

    @Test
    public void webPageLoadsItsUrl() {
        // Clears pages left by earlier tests, so the new page is the only one.
        AppTests.resetPages();
        PageIntent intent = new PageIntent("common/web");
        intent.putExtra("url", "http://127.0.0.1/h5/help");
        intent.putExtra("eventType", "2");
        Sdk.page().gotoPage(intent, false);
        PageContainerActivity container = AppTests.followToContainer();

        assertTrue(Sdk.page().getTopPage() instanceof H5Fragment);
        WebView web = container.findViewById(R.id.mWebView);
        assertEquals("http://127.0.0.1/h5/help", shadowOf(web).getLastLoadedUrl());
        // The app's user agent is set on the web view before the url loads.
        assertTrue(web.getSettings().getUserAgentString().contains("dranevex-ecology-android-"));

        // With one page in the container, back closes the page and finishes the container.
        container.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.isFinishing());
    }
}
