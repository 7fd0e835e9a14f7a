package cn.com.dranevex.car.ecology.page.order;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.picker.DeviceMedia;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.third.ocr.idcard.LocIdCardActivity;
import cn.com.dranevex.car.ecology.widget.carmanage.CarInfoComItemView;
import com.brivetec.moon.sdk.base.Sdk;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import yx.sdk.page.PageIntent;

/**
 * Identity authentication through the photo path: each picked side is recognised by the stand-in and uploaded, then
 * liveness, which stops at the face SDK's licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityAuthTest {

    private static final String FRONT = "IDCARD\nname=张三\nsex=男\nnation=汉\nbirth=19491231\nidcard=11010519491231002X\naddress=北京市朝阳区";
    private static final String BACK = "IDCARD\nauthority=北京市公安局朝阳分局\nvalidDate=20200101-20400101";

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A card picture carrying [text] in dark and light cells of 8 px, as the recognition stand-in reads them. */
    private static File picture(String text) throws Exception {
        BufferedImage img = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 400);
        g.setColor(Color.BLACK);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length * 8; i++) {
            if ((bytes[i / 8] >> (7 - i % 8) & 1) == 1) g.fillRect(i % 80 * 8, i / 80 * 8, 8, 8);
        }
        File file = File.createTempFile("card", ".png");
        ImageIO.write(img, "png", file);
        return file;
    }

    /** Taps a card side, chooses "照片识别" and picks [picture] in the gallery. */
    private static void pick(View page, int side, Uri picture) {
        page.findViewById(side).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog sheet = ShadowDialog.getLatestDialog();
        findText(sheet.getWindow().getDecorView(), "照片识别").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        while (!LocIdCardActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        LocIdCardActivity gallery = Robolectric.buildActivity(LocIdCardActivity.class, started).setup().get();
        Intent pickIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        shadowOf(gallery).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Picks both sides and waits until each is recognised and uploaded. */
    private static void pickBothSides(View page) throws Exception {
        CarInfoComItemView name = page.findViewById(R.id.nameTv);
        pick(page, R.id.idFrontLayout, Uri.fromFile(picture(FRONT)));
        await(() -> "张三".equals(name.getValue()));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        TextView endDate = page.findViewById(R.id.endDate);
        pick(page, R.id.idBackLayout, Uri.fromFile(picture(BACK)));
        await(() -> "2040.01.01".contentEquals(endDate.getText()));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void photoPathStopsAtTheFaceLicenceAndTheUserStaysUnverified() throws Exception {
        String token = AppTests.login(stand.server(), "13800138000").getString("token");
        OrderFragment order = OrderTest.openOrders();
        OrderCarFinancialFragment car = order.getFragment(OrderCarFinancialFragment.class);
        View prompt = car.requireView().findViewById(R.id.realNameAuthLayout);
        await(() -> prompt.getVisibility() == View.VISIBLE);
        car.requireView().findViewById(R.id.goAuth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((IdentityAuthFragment) Sdk.page().getTopPage()).requireView();

        pickBothSides(page);
        assertEquals("11010519491231002X", ((CarInfoComItemView) page.findViewById(R.id.idCardNumber)).getValue());
        assertEquals("汉", ((CarInfoComItemView) page.findViewById(R.id.nationTv)).getValue());
        assertEquals("2020.01.01", ((TextView) page.findViewById(R.id.startDate)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.againBackUpTv).getVisibility());

        // liveness: the WeBank face SDK refuses the Youtu licence of the server's face token (the check stays in
        // force), so the user stays on the page and is not real-named
        page.findViewById(R.id.submit).performClick();
        await(() -> "传入参数有误！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("STANDIN-LICENCE", WbCloudFaceVerifySdk.getInstance().inputData.keyLicence);
        assertTrue(Sdk.page().getTopPage() instanceof IdentityAuthFragment);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(700, AppTests.call(stand.server(), "GET", "/order/getO2OList", token, null).getIntValue("status"));
    }

    @Test
    public void anUnreadablePictureAndMissingOrWrongFieldsAreRefused() throws Exception {
        AppTests.login(stand.server(), "13800138000");
        Sdk.page().gotoPage(new PageIntent("identityAuth"), false);
        View page = AppTests.followToContainer().getWindow().getDecorView();

        ShadowToast.reset();
        pick(page, R.id.idFrontLayout, Uri.fromFile(picture("")));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("未识别"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.frontTv).getVisibility());

        pickBothSides(page);
        CarInfoComItemView name = page.findViewById(R.id.nameTv);
        name.getInputText().setText("");
        page.findViewById(R.id.submit).performClick();
        assertEquals("请完成 姓名", ShadowToast.getTextOfLatestToast());

        name.getInputText().setText("张三");
        ((CarInfoComItemView) page.findViewById(R.id.idCardNumber)).getInputText().setText("110105194912310021");
        page.findViewById(R.id.submit).performClick();
        assertEquals("身份证号有误，请核对后保存！", ShadowToast.getTextOfLatestToast());
        assertEquals("STANDIN-LICENCE", WbCloudFaceVerifySdk.getInstance().inputData.keyLicence);
        assertTrue(Sdk.page().getTopPage() instanceof IdentityAuthFragment);

        DeviceMedia.install();
        pick(page, R.id.idFrontLayout, Uri.parse("content://media/external/images/media/1"));
        assertEquals("无效的图片", ShadowToast.getTextOfLatestToast());
    }
}
