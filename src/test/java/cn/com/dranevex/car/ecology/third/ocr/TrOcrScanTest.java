package cn.com.dranevex.car.ecology.third.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.brivetec.moon.ocr.MoonOCR;
import com.brivetec.moon.ocr.OCRTypeEnum;
import com.brivetec.moon.sdk.common.Callback;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import unnamed.BankCardModel;
import unnamed.IdCardResult;

/**
 * The TR card scans that the app's start sets up (OCRservice.init registers MoonTROCR's InternalOCR with MoonOCR):
 * the engine's licence check refuses, so the app shows its own message and no scan opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TrOcrScanTest {

    @Test
    public void trScanStopsAtTheLicenceRefusalWithTheAppsMessage() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> results = new ArrayList<>();

        // The cast picks the callback overload for the method reference.
        MoonOCR.scanIDCardFront(app, OCRTypeEnum.ID_CARD_SCAN, (Callback.SuccessCallback<IdCardResult>) results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("扫描引擎初始化失败", ShadowToast.getTextOfLatestToast());

        // Reset so the next assertion sees the bank-card toast, not the one left from the ID-card
        // scan.
        ShadowToast.reset();
        MoonOCR.scanBankCard(app, OCRTypeEnum.BANK_CARD_SCAN, (Callback.SuccessCallback<BankCardModel>) results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("扫描引擎初始化失败", ShadowToast.getTextOfLatestToast());

        assertEquals(0, results.size());
        // Neither scan started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
