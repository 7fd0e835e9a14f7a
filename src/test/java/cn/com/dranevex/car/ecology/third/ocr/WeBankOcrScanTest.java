package cn.com.dranevex.car.ecology.third.ocr;

import static cn.com.dranevex.car.ecology.testing.AppTests.await;
import static cn.com.dranevex.car.ecology.testing.AppTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import cn.com.dranevex.car.ecology.R;
import cn.com.dranevex.car.ecology.testing.AppTests;
import cn.com.dranevex.car.ecology.widget.carmanage.CarInfoComItemView;
import com.brivetec.moon.sdk.app.base.page.PageFragment;
import com.brivetec.moon.sdk.base.Sdk;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.BankCardModel;
import yx.sdk.page.PageIntent;

/**
 * Card scans through OCRservice and the WeBank OCR SDK: camera frames that show a card go through the in-tree frame
 * checks to the recognition stand-in, which reads the text the card carries in dark and light cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeBankOcrScanTest.JpegYuvImage.class)
public class WeBankOcrScanTest {

    /** The platform's JPEG encoder of camera frames, which the host lacks: the frame's luma as a grey JPEG. */
    @Implements(YuvImage.class)
    public static class JpegYuvImage {
        /**
         * Only the Y plane is used (offsets[0], strides[0]); chroma and quality are ignored.
         */
        @Implementation
        protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets, int[] strides,
                                                      int quality, OutputStream stream, byte[] storage) throws Exception {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < height; y++) {
                // & 0xff turns the signed byte into a sample from 0 to 255.
                for (int x = 0; x < width; x++) img.getRaster().setSample(x, y, 0, yuv[offsets[0] + y * strides[0] + x] & 0xff);
            }
            return ImageIO.write(img, "jpg", stream);
        }
    }

    @Rule
    public final AppTests.ServerRule stand = new AppTests.ServerRule();

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A 640x480 NV21 camera frame of a card (a grey border) carrying [text] in 8 px cells from its top left. The SDK
     * takes a card box whose left edge is at 0 for no card, so each row of 80 cells starts with a 0 bit: the text's
     * bytes at multiples of ten are ASCII.
     */
    private static byte[] frame(String text) {
        int w = 640, h = 480;
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // 80 cells per row (640 / 8) and 60 rows. For example, cell 85 is row 1, column 5
                // (x 40..47, y 8..15), and takes bit 5 of byte 10, counted from the high bit.
                int cell = y / 8 * (w / 8) + x / 8;
                boolean bit = cell < bytes.length * 8 && (bytes[cell / 8] >> (7 - cell % 8) & 1) == 1;
                // The outermost pixel ring stays white. The border is the next two pixels, and a
                // dark text cell wins over it.
                boolean inside = x >= 1 && x <= w - 2 && y >= 1 && y <= h - 2;
                boolean border = inside && (x <= 2 || x >= w - 3 || y <= 2 || y >= h - 3);
                nv21[y * w + x] = (byte) (bit ? 0 : border ? 90 : 255);
            }
        }
        return nv21;
    }

    /** Shows [frame] to the scan screen's camera until [done] holds. */
    private static void scan(byte[] frame, BooleanSupplier done) throws Exception {
        // 60 rounds of 100 ms. The camera is looked up each round because it opens late and is let
        // go after a result; frames are sent only while it is open.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Camera camera = WbCloudOcrSDK.getInstance().getCamera();
            if (camera != null) shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(100);
            // Moves the main looper's clock on as well, so the SDK's delayed tasks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static View openIdentityPage() throws Exception {
        Sdk.page().gotoPage(new PageIntent("identityAuth"), false);
        return AppTests.followToContainer().getWindow().getDecorView();
    }

    @Test
    public void idCardScanFillsTheIdentityPageFromTheCard() throws Exception {
        AppTests.login(stand.server(), "13800138000");
        View page = openIdentityPage();
        page.findViewById(R.id.idFrontLayout).performClick();
        // The clock is moved on so the choice dialog shows before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ORC识别").performClick();
        await(() -> WbCloudOcrSDK.getInstance().getCamera() != null);

        CarInfoComItemView name = page.findViewById(R.id.nameTv);
        // A header line, then key=value lines, which the recognition reads from the cells.
        scan(frame("IDCARD\nidcard=110105199001020026\nbirth=19900102\nname=李四\nsex=女\nnation=汉\naddress=1111海淀区"),
                () -> "李四".equals(name.getValue()));
        assertEquals("110105199001020026", ((CarInfoComItemView) page.findViewById(R.id.idCardNumber)).getValue());
        // The camera is let go once a result is in.
        assertNull(WbCloudOcrSDK.getInstance().getCamera());
    }

    @Test
    public void bankCardScanReturnsTheCardNumberAndPicture() throws Exception {
        AppTests.login(stand.server(), "13800138000");
        openIdentityPage();
        AtomicReference<BankCardModel> card = new AtomicReference<>();
        OCRservice.Companion.scanBankCard((PageFragment) Sdk.page().getTopPage(), com.brivetec.moon.ocr.OCRTypeEnum.BANK_CARD_SCAN, c -> {
            card.set(c);
            return kotlin.Unit.INSTANCE;
        });
        await(() -> WbCloudOcrSDK.getInstance().getCamera() != null);
        scan(frame("BANKCARD\nbankcardNo=6222020200112233445"), () -> card.get() != null);
        assertEquals("6222020200112233445", card.get().cardNo);
        // The picture is saved to a file that is not empty.
        assertTrue(new File(card.get().imagePath).length() > 0);
    }

    @Test
    public void aCardWithoutTextIsNotRecognisedAndTheScanTimesOut() throws Exception {
        AppTests.login(stand.server(), "13800138000");
        openIdentityPage();
        ShadowToast.reset();
        OCRservice.Companion.scanIDCardFront((PageFragment) Sdk.page().getTopPage(), com.brivetec.moon.ocr.OCRTypeEnum.ID_CARD_SCAN, c -> {
            throw new AssertionError("no result expected");
        });
        await(() -> WbCloudOcrSDK.getInstance().getCamera() != null);
        // No bytes means no dark cell: only the border, which is not recognised.
        byte[] blank = frame("");
        for (int i = 0; i < 10; i++) {
            shadowOf(WbCloudOcrSDK.getInstance().getCamera()).invokePreviewCallback(blank);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // After about a second of unreadable frames the scan is still open.
        assertTrue(WbCloudOcrSDK.getInstance().getCamera() != null);
        // 20 s of looper time, enough for the scan to give up on the card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast());
        assertNull(WbCloudOcrSDK.getInstance().getCamera());
    }
}
