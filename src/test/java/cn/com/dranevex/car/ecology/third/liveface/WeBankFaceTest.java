package cn.com.dranevex.car.ecology.third.liveface;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.util.LiveFaceHelperKtKt;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.base.Sdk;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.net.model.Param;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import yx.sdk.page.PageIntent;

/**
 * WeBank face verification from a page of the app: the server's face token goes into the in-tree WbCloudFaceVerifySdk,
 * whose licence check (the Youtu licence the token carries) stays in force and refuses it, so no face screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WeBankFaceTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    @Test
    public void theTokensLicenceIsRefusedBeforeAnyFaceScreen() throws Exception {
        AppTests.login(stand.server(), "13800138000");
        Sdk.page().gotoPage(new PageIntent("identityAuth"), false);
        AppTests.followToContainer();
        List<Integer> results = new ArrayList<>();
        LiveFaceHelperKtKt.startLiveFace((PageFragment) Sdk.page().getTopPage(), "张三", "110101199003070000", "2", (code, pair) -> {
            results.add(code);
            return kotlin.Unit.INSTANCE;
        });
        await(() -> "传入参数有误！".equals(ShadowToast.getTextOfLatestToast()));
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        assertEquals("STANDIN-LICENCE", sdk.inputData.keyLicence);
        assertEquals(sdk.inputData.agreementNo, Param.getOrderNo());
        assertTrue(sdk.inputData.agreementNo.startsWith("ORD"));
        assertNull(sdk.getResultListener());
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent().getClassName().startsWith("com.webank.facelight"));
        }
        assertTrue(results.isEmpty());
    }
}
