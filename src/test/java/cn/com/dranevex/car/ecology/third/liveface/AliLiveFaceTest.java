package cn.com.dranevex.car.ecology.third.liveface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.alibaba.security.rp.activity.RPH5Activity;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Alibaba verification from the app's start without a token: nothing is verified (the liveness runs: AliLivenessTest). */
@RunWith(RobolectricTestRunner.class)
public class AliLiveFaceTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    private final List<Integer> results = new ArrayList<>();

    /** Starts the verification with [token] from the app's first page and runs the SDK's page it opens. */
    private RPH5Activity verify(String token) {
        CommonPrefs.CommonPrefsImpl.INSTANCE.setFirstOpenApp(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PageContainerActivity container = AppTests.followToContainer();
        PageFragment page = (PageFragment) Sdk.page().getTopPage();
        LiveFaceService.Companion.startLiveFaceAli(page, "张三", "110101199003070000", "A1", "front", 1, token, "t1",
                (code, pair) -> {
                    results.add(code);
                    return kotlin.Unit.INSTANCE;
                });
        Intent started = shadowOf(container).getNextStartedActivity();
        assertEquals(RPH5Activity.class.getName(), started.getComponent().getClassName());
        RPH5Activity sdkPage = Robolectric.buildActivity(RPH5Activity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return sdkPage;
    }

    @Test
    public void withoutTokenNothingIsVerifiedAndTheAppAsksAgain() {
        RPH5Activity sdkPage = verify("");
        assertTrue(sdkPage.isFinishing());
        assertEquals(List.of(-1), results);
        assertEquals("请重新进行人脸识别", ShadowToast.getTextOfLatestToast());
    }
}
