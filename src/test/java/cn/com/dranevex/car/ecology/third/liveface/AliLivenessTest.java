package cn.com.dranevex.car.ecology.third.liveface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import cn.com.dranevex.car.ecology.common.WelcomeActivity;
import cn.com.dranevex.car.ecology.testing.AppTests;
import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;
import com.alibaba.security.biometrics.face.auth.camera.CameraMgr;
import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.activity.RPH5Activity;
import com.brivetec.moon.sdk.app.base.page.PageContainerActivity;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs;
import com.brivetec.moon.sdk.base.Sdk;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Alibaba verification through the in-tree liveness code: RPSDK's page starts FaceLivenessProcessor, which
 * opens the liveness page; its FaceLivenessSession takes the camera's frames through the steps, and the result
 * comes back through AuthActivity to the service stand-in. Without a token nothing is verified.
 */
@RunWith(RobolectricTestRunner.class)
public class AliLivenessTest {

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    private final List<RPSDK.AUDIT> audits = new ArrayList<>();
    private final List<Integer> results = new ArrayList<>();

    private final String abi = Build.CPU_ABI;

    /** A phone with a 64-bit ARM CPU and a front camera. */
    @Before
    public void device() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void restoreAbi() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
    }

    /** Starts the verification with [token] from the app's first page; the SDK's page it opens runs. */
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
        RPSDK.RPCompletedListener app = RPSDK.getRPCompletedListener();
        RPSDK.setRPCompletedListener((audit, msg, extra) -> {
            audits.add(audit);
            app.onAuditResult(audit, msg, extra);
        });
        Intent started = shadowOf(container).getNextStartedActivity();
        return Robolectric.buildActivity(RPH5Activity.class, started).setup().get();
    }

    /** A preview frame (NV21) of a light scene with a dark face-sized square in the middle. */
    private static byte[] faceFrame(int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, width * height, (byte) 200);
        for (int row = height / 4; row < height * 3 / 4; row++) {
            Arrays.fill(frame, row * width + width / 3, row * width + width * 2 / 3, (byte) 60);
        }
        return frame;
    }

    /** Opens the liveness page that the verification of an issued token starts, and films [scene] until a result. */
    private FaceLivenessActivity film(RPH5Activity sdkPage, Function<Camera.Size, byte[]> scene, long seconds) throws Exception {
        Intent liveness = shadowOf(sdkPage).getNextStartedActivity();
        // the main page behind asks for location 500 ms after it shows; on a slow run that request comes first
        while (liveness.getComponent() == null) liveness = shadowOf(sdkPage).getNextStartedActivity();
        assertEquals(FaceLivenessActivity.class.getName(), liveness.getComponent().getClassName());
        FaceLivenessActivity livenessPage = Robolectric.buildActivity(FaceLivenessActivity.class, liveness).setup().get();
        Camera camera = CameraMgr.getInstance().getCamera();
        byte[] frame = scene.apply(camera.getParameters().getPreviewSize());
        Thread.sleep(250); // the session looks at frames from 200 ms after its start
        for (long end = System.currentTimeMillis() + seconds * 1000; audits.isEmpty() && System.currentTimeMillis() < end; ) {
            if (!livenessPage.isFinishing()) {
                shadowOf(camera).invokePreviewCallback(frame);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return livenessPage;
    }

    @Test
    public void livenessOnTheCameraPassesAnIssuedToken() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RPH5Activity sdkPage = verify("0123456789abcdef0123456789abcdef");
        FaceLivenessActivity livenessPage = film(sdkPage, size -> faceFrame(size.width, size.height), 5);
        assertTrue(livenessPage.isFinishing());
        assertEquals(List.of(RPSDK.AUDIT.AUDIT_PASS), audits);
        assertTrue(sdkPage.isFinishing());
        assertEquals(List.of(0), results);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noFaceInTheCameraTimesOutAndFails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RPH5Activity sdkPage = verify("0123456789abcdef0123456789abcdef");
        FaceLivenessActivity livenessPage = film(sdkPage, size -> new byte[size.width * size.height * 3 / 2], 15);
        assertTrue(livenessPage.isFinishing());
        assertEquals(List.of(RPSDK.AUDIT.AUDIT_FAIL), audits);
        assertTrue(sdkPage.isFinishing());
    }

    @Test
    public void withoutCameraPermissionTheLivenessCheckFails() {
        RPH5Activity sdkPage = verify("0123456789abcdef0123456789abcdef");
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(sdkPage).getNextStartedActivity()) != null; ) {
            assertNotEquals(FaceLivenessActivity.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }
        assertEquals(List.of(RPSDK.AUDIT.AUDIT_FAIL), audits);
        assertTrue(sdkPage.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void withoutTokenNothingIsVerifiedAndTheAppAsksAgain() {
        RPH5Activity sdkPage = verify("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdkPage.isFinishing());
        assertEquals(List.of(-1), results);
        assertEquals("请重新进行人脸识别", ShadowToast.getTextOfLatestToast());
    }
}
