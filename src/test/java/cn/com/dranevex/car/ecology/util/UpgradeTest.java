package cn.com.dranevex.car.ecology.util;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.common.HomePrefs;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.base.Sdk;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import yx.sdk.page.PageIntent;

/** The upgrade check from the About page: offered only for a newer version, skipped for a week, downloaded and installed. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();
    private PageContainerActivity container;

    @Before
    public void openAbout() {
        // Clears any skipped version so an earlier "not now" cannot hide the dialog.
        HomePrefs.INSTANCE.setXuanZeVersion(null);
        Sdk.page().gotoPage(new PageIntent("about"), false);
        container = AppTests.followToContainer();
    }

    @After
    public void lowerTheCatalogue() {
        // sameVersionOffersNothing needs this property unset, so it is cleared after each test.
        System.clearProperty("apiserver.latestVersion");
    }

    /** Taps "check for update" and returns the dialog that it left showing, if any. */
    private Dialog check() throws InterruptedException {
        // getLatestDialog keeps returning old dialogs, so only one different from this counts as
        // new.
        Dialog before = ShadowDialog.getLatestDialog();
        // Cleared so the await below waits for this check's data, not the previous check's.
        UpgradeDelegate.INSTANCE.clear();
        container.findViewById(R.id.updateRl).performClick();
        await(() -> UpgradeDelegate.INSTANCE.getData() != null);
        // Runs the queued main-thread work so a dialog, if any, is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest != null && latest.isShowing() ? latest : null;
    }

    @Test
    public void sameVersionOffersNothing() throws InterruptedException {
        TextView version = container.findViewById(R.id.versionTv);
        assertEquals("当前版本号：1.0.0", version.getText().toString());
        assertSame(null, check());
    }

    @Test
    public void newerVersionIsOfferedSkippedForAWeekThenDownloadedAndInstalled() throws InterruptedException {
        System.setProperty("apiserver.latestVersion", "1.2.0");
        Dialog offer = check();
        assertEquals("1. 优化首页加载速度\n2. 修复已知问题",
                ((TextView) offer.findViewById(R.id.content)).getText().toString());

        // "not now" remembers the version: no dialog within the week, and one again after it
        offer.findViewById(R.id.noUpdate).performClick();
        assertEquals("1.2.0", HomePrefs.INSTANCE.getXuanZeVersion());
        assertSame(null, check());
        // 8L keeps the sum in long: 8 days is 691,200,000 ms, past the one-week skip.
        HomePrefs.INSTANCE.setXuanZeTime(String.valueOf(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        offer = check();
        assertNotSame(null, offer);

        // the user lets the app install packages and use the storage
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        offer.findViewById(R.id.update).performClick();
        // Tapping update leaves the progress dialog as the latest one.
        Dialog progress = ShadowDialog.getLatestDialog();
        TextView title = progress.findViewById(R.id.down_load_text_dialog_title);
        await(() -> "下载完成".contentEquals(title.getText()));
        File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "download/car_ecology.apk");
        // 6 << 20 is 6,291,456 bytes, so the whole download must be on disk.
        assertEquals(6 << 20, apk.length());
        // After the download, the install is started as an ACTION_VIEW of an APK.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
