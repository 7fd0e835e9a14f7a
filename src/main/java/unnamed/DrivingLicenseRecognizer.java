/*
 * Runs one driving-licence OCR pass over an image and packs the recognized fields into an
 * InfoCollection. recognizeFrame takes a raw NV21 camera frame, turns it into a JPEG and then an
 * RGB_565 bitmap, checks alignment inside the default framing rect, and recognizes only for four
 * alignment codes. recognizeBitmap takes encoded image bytes, may crop to the framing rect, and
 * recognizes without an alignment check. Both reset lastResult to null first, so a null return
 * means no result, and both publish the source bitmap through a static field on CaptureActivity.
 * The context must be a CaptureActivity, since both methods cast it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.idcard.TFieldID;
import com.idcard.TStatus;
import com.evrozo.ocr.scanner.CaptureActivity;
import com.evrozo.ocr.scanner.common.WztUtils;
import com.evrozo.ocr.scanner.engine.InfoCollection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DrivingLicenseRecognizer implements CardRecognizer {

    /**
     * Result of the latest call and also its return value; it stays null on every early return and
     * whenever no licence number is read.
     */
    public InfoCollection lastResult = null;

    @Override
    public InfoCollection recognizeFrame(byte[] data, int width, int height, Context context, OcrEngine ocrEngine) {
        this.lastResult = null;
        // The bytes are read as NV21 at width × height, so a 640×480 frame needs 640 × 480 × 3 / 2
        // = 460800 bytes.
        YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses the whole frame at quality 100 so that BitmapFactory can decode it as an
        // ordinary JPEG.
        yuv.compressToJpeg(new Rect(0, 0, width, height), 100, out);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4, so a 640×480 bitmap needs 614400 bytes.
        options.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
        Bitmap bmp = null;
        try {
            // An OutOfMemoryError while decoding, or an IOException from flush, returns null
            // before the engine is touched.
            bmp = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length, options);
            out.flush();
        } catch (OutOfMemoryError outMemoryError) {
            outMemoryError.printStackTrace();
            return lastResult;
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return lastResult;
        }

        // The same rect bounds the alignment check and is stored in the result on success.
        Rect frame = FrameHelper.getDefaultFramingRect(context);
        // The transformed bitmap is the one loaded into the engine and, on success, the one saved
        // and published.
        Bitmap sourceBitmap = WztUtils.transformBitmap(bmp, WztUtils.defaultTransform);

        // A rejected load returns null at once, before any alignment check or recognition.
        if (ocrEngine.TR_LoadMemBitMap(sourceBitmap)==TStatus.TR_FAIL) {
            Logger.log("engine load bitmap faild");
            return lastResult;
        }
        // The alignment code goes to the scan box view's setAlignmentLine on every frame, whether
        // or not recognition follows.
        int ret = ocrEngine.TR_BankJudgeExist4Margin(frame.left, frame.top, frame.right, frame.bottom);
        CaptureActivity activity = (CaptureActivity) context;
        activity.getScanBoxView().setAlignmentLine(ret);
        Logger.log("finded ret:" + ret);
        // Any other code skips recognition, goes on to TR_FreeImage and returns null.
        if(ret == 15 || ret == 7 || ret == 11 || ret == 13) {//仅在这几种对齐结果下进行识别
            TStatus recStatus = ocrEngine.TR_RECOCR();
            Logger.log("recStatus:" + recStatus);
            if (recStatus != null && recStatus == TStatus.TR_OK) {
                // 读取识别结果
                TStatus state = ocrEngine.TR_GetCardNumState();
                // Fields are read only after both TR_RECOCR and TR_GetCardNumState report TR_OK.
                if (state != null && state == TStatus.TR_OK) {

                    // Each field is fetched by its own ID; TR_GetOCRStringBuf below gives the
                    // combined text, which is stored as all info.
                    String TR_DL_NUM = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_NUM);
                    String TR_DL_NAME = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_NAME);
                    String TR_DL_SEX = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_SEX);
                    String TR_DL_COUNTRY = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_COUNTRY);
                    String TR_DL_ADDRESS = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_ADDRESS);
                    String TR_DL_BIRTHDAY = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_BIRTHDAY);
                    String TR_DL_ISSUE_DATE = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_ISSUE_DATE);
                    String TR_DL_CLASS = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_CLASS);
                    String TR_DL_VALIDFROM = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFROM);
                    String TR_DL_VALIDFOR = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFOR);
                    String TR_GetOCRStringBuf = ocrEngine.TR_GetOCRStringBuf();

                    // Only the licence number is checked; the other fields are stored without a
                    // check.
                    if (TR_DL_NUM != null && !"".equals(TR_DL_NUM)) {
                        System.currentTimeMillis();
                        lastResult = new InfoCollection();

                        // Records the framing rect in left, top, right, bottom order.
                        lastResult.setFramingRectIntArr(new int[]{frame.left, frame.top, frame.right, frame.bottom});
                        lastResult.setFieldString(TFieldID.DL_NUM, TR_DL_NUM);
                        lastResult.setFieldString(TFieldID.DL_NAME, TR_DL_NAME);
                        lastResult.setFieldString(TFieldID.DL_SEX, TR_DL_SEX);
                        lastResult.setFieldString(TFieldID.DL_COUNTRY, TR_DL_COUNTRY);
                        lastResult.setFieldString(TFieldID.DL_ADDRESS, TR_DL_ADDRESS);
                        lastResult.setFieldString(TFieldID.DL_BIRTHDAY, TR_DL_BIRTHDAY);
                        lastResult.setFieldString(TFieldID.DL_ISSUE_DATE, TR_DL_ISSUE_DATE);
                        lastResult.setFieldString(TFieldID.DL_CLASS,TR_DL_CLASS);
                        lastResult.setFieldString(TFieldID.DL_VALIDFROM, TR_DL_VALIDFROM);
                        lastResult.setFieldString(TFieldID.DL_VALIDFOR, TR_DL_VALIDFOR);
                        lastResult.setAllinfo(TR_GetOCRStringBuf);
                        // With saveToData set, the source bitmap is also written as a PNG named
                        // sourceBitmap at quality 100.
                        if (activity.saveToData) {
                            WztUtils.saveBitmap(context, sourceBitmap, "sourceBitmap",
                                    WztUtils.Extension.png, 100);
                        }
                        // The static field holds one bitmap for the whole activity class, and each
                        // successful recognition replaces it.
                        CaptureActivity.sourceBitmap = sourceBitmap;
                    }

                }
            }
        }

        // Runs after every successful load, whether recognition found a licence number or not.
        ocrEngine.TR_FreeImage();
        return lastResult;
    }

    /**
     * Unlike recognizeFrame, data goes straight to BitmapFactory, so it must already be an encoded
     * image rather than a raw camera frame.
     */
    @Override
    public InfoCollection recognizeBitmap(byte[] data, int width, int height, Context context, OcrEngine ocrEngine) {
        this.lastResult = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;// 默认是Bitmap.Config.ARGB_8888
        Bitmap bmp = null;
        try {
            // Only an OutOfMemoryError is caught here, and it returns null.
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError outMemoryError) {
            outMemoryError.printStackTrace();
            return lastResult;
        }
        Bitmap sourceBitmap = WztUtils.transformBitmap(bmp, WztUtils.defaultTransform);

        CaptureActivity activity = (CaptureActivity) context;
        // Crops to the framing rect only when activity.decodeInRect is set. If the rect falls outside the
        // bitmap, createBitmap throws, the error is logged and the uncropped bitmap is used.
        if(activity.decodeInRect) {
            Rect frame = FrameHelper.getDefaultFramingRect(context);
            if (frame != null) {
                try {
                    // The crop is right − left wide and bottom − top high, so a rect of (40, 100,
                    // 680, 500) yields a 640×400 bitmap.
                    sourceBitmap = Bitmap.createBitmap(sourceBitmap,
                            frame.left, frame.top, frame.right - frame.left,
                            frame.bottom - frame.top);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (ocrEngine.TR_LoadMemBitMap(sourceBitmap)==TStatus.TR_FAIL) {
            Logger.log("engine load bitmap faild");
            return lastResult;
        }
        // No alignment check and no card-number state check here; a TR_OK recognition is enough to
        // read the fields.
        TStatus recStatus = ocrEngine.TR_RECOCR();
        if (recStatus != null && recStatus == TStatus.TR_OK) {
            // 读取识别结果
            String TR_DL_NUM = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_NUM);
            String TR_DL_NAME = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_NAME);
            String TR_DL_SEX = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_SEX);
            String TR_DL_COUNTRY = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_COUNTRY);
            String TR_DL_ADDRESS = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_ADDRESS);
            String TR_DL_BIRTHDAY = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_BIRTHDAY);
            String TR_DL_ISSUE_DATE = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_ISSUE_DATE);
            String TR_DL_CLASS = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_CLASS);
            String TR_DL_VALIDFROM = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFROM);
            String TR_DL_VALIDFOR = ocrEngine.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFOR);
            String TR_GetOCRStringBuf = ocrEngine.TR_GetOCRStringBuf();

            // Unlike recognizeFrame, an empty licence number still produces a result, and no
            // framing rect is recorded.
            if (TR_DL_NUM != null) {
                lastResult = new InfoCollection();
                lastResult.setFieldString(TFieldID.DL_NUM, TR_DL_NUM);
                lastResult.setFieldString(TFieldID.DL_NAME, TR_DL_NAME);
                lastResult.setFieldString(TFieldID.DL_SEX, TR_DL_SEX);
                lastResult.setFieldString(TFieldID.DL_COUNTRY, TR_DL_COUNTRY);
                lastResult.setFieldString(TFieldID.DL_ADDRESS, TR_DL_ADDRESS);
                lastResult.setFieldString(TFieldID.DL_BIRTHDAY, TR_DL_BIRTHDAY);
                lastResult.setFieldString(TFieldID.DL_ISSUE_DATE, TR_DL_ISSUE_DATE);
                lastResult.setFieldString(TFieldID.DL_CLASS, TR_DL_CLASS);
                lastResult.setFieldString(TFieldID.DL_VALIDFROM, TR_DL_VALIDFROM);
                lastResult.setFieldString(TFieldID.DL_VALIDFOR, TR_DL_VALIDFOR);
                lastResult.setAllinfo(TR_GetOCRStringBuf);

                if (activity.saveToData) {
                    WztUtils.saveBitmap(context, sourceBitmap, "sourceBitmap",
                            WztUtils.Extension.png, 100);
                }
                // Replaces any bitmap published by an earlier call, as in recognizeFrame.
                CaptureActivity.sourceBitmap = sourceBitmap;
            }

        }
        // Runs after every successful load, whether or not fields were found.
        ocrEngine.TR_FreeImage();
        return lastResult;
    }
}
