/*
 * Runs an OCR engine over a camera frame or an encoded image to read ticket fields into an
 * InfoCollection. Both paths decode to an RGB_565 bitmap, apply WztUtils.defaultTransform, load it
 * with TR_LoadMemBitMap, run TR_RECOCR, then read nine ticket fields plus the full text. The frame
 * path first checks the framing rectangle with TR_BankJudgeExist4Margin and updates the scan box,
 * while the image path may instead crop to that rectangle. Both cast context to CaptureActivity,
 * and a successful read publishes the bitmap as CaptureActivity.sourceBitmap.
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

public class TicketOcrRecognizer implements CardRecognizer {

    /**
     * Shared by both methods and reset to null at the start of each call, so any early return
     * yields null rather than an earlier result.
     */
    public InfoCollection result = null;

    /**
     * Expects data as an NV21 frame of camWidth by camHeight pixels; returns null when decoding,
     * loading, the margin check or recognition fails, or when neither card number nor name was
     * read.
     */
    @Override
    public InfoCollection recognizeFrame(byte[] data, int camWidth, int camHeight, Context context, OcrEngine engine) {
        result = null;
        // The whole frame is re-encoded to JPEG at quality 100 and decoded back, since
        // BitmapFactory cannot read raw NV21.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, camWidth, camHeight, null);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, camWidth, camHeight), 100, os);
        Bitmap bitmap;
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel, half of the default ARGB_8888.
        factoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            bitmap = BitmapFactory.decodeByteArray(os.toByteArray(), 0, os.toByteArray().length, factoryOptions);
            os.flush();
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }

        Rect framingRect = FrameHelper.getDefaultFramingRect(context);
        Bitmap b = WztUtils.transformBitmap(bitmap, WztUtils.defaultTransform);
        if (engine.TR_LoadMemBitMap(b) == TStatus.TR_FAIL) {
            Logger.log("engine load bitmap faild");
            return result;
        }
        int[] rect = null;
        // The margin check result drives the scan box alignment line before recognition, so the
        // overlay updates even on frames that go no further.
        int ret = engine.TR_BankJudgeExist4Margin(framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);
        CaptureActivity ca = (CaptureActivity) context;
        ca.getScanBoxView().setAlignmentLine(ret);
        Logger.log("finded ret:" + ret);
        // Only these four return values lead to recognition; any other skips to TR_FreeImage and
        // returns null.
        if (ret == 15 || ret == 7 || ret == 11 || ret == 13) {
            TStatus recstatus = engine.TR_RECOCR();
            Logger.log("recStatus:" + recstatus);
            // A failed card number state check frees the engine image before returning null.
            if (engine.TR_GetCardNumState() == TStatus.TR_FAIL) {
                Logger.log("status check faild");
                engine.TR_FreeImage();
                return result;
            }
            if (recstatus != null && recstatus == TStatus.TR_OK) {
                String orig = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_START);
                String ic = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_NUM);
                String nationality = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_END);
                String time = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_TIME);
                String step = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_SEAT);
                String name1 = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_NAME);
                String cname = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_PRICE);
                String cno = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_SEATCLASS);
                String cissuer = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_CARDNUM);
                String allinfo = engine.TR_GetOCRStringBuf();
                // A result is built when at least the card number or the name is non-null; the
                // other fields are stored as read, possibly null.
                if (cissuer != null || name1 != null) {
                    System.currentTimeMillis();
                    result = new InfoCollection();
                    // The framing rectangle is stored as left, top, right, bottom.
                    rect = new int[4];
                    rect[0] = framingRect.left;
                    rect[1] = framingRect.top;
                    rect[2] = framingRect.right;
                    rect[3] = framingRect.bottom;
                    result.setFramingRectIntArr(rect);
                    result.setFieldString(TFieldID.TIC_START, orig);
                    result.setFieldString(TFieldID.TIC_NUM, ic);
                    result.setFieldString(TFieldID.TIC_END, nationality);
                    result.setFieldString(TFieldID.TIC_TIME, time);
                    result.setFieldString(TFieldID.TIC_SEAT, step);
                    result.setFieldString(TFieldID.TIC_NAME, name1);
                    result.setFieldString(TFieldID.TIC_PRICE, cname);
                    result.setFieldString(TFieldID.TIC_SEATCLASS, cno);
                    result.setFieldString(TFieldID.TIC_CARDNUM, cissuer);
                    result.setAllinfo(allinfo);
                    // The transformed bitmap is saved as a PNG only when saveToData is set, but is
                    // kept in the static CaptureActivity.sourceBitmap regardless.
                    if (ca.saveToData) {
                        WztUtils.saveBitmap(context, b, "sourceBitmap", WztUtils.Extension.png, 100);
                    }
                    CaptureActivity.sourceBitmap = b;
                }
            }
        }
        // Freeing happens on both the success path and the no-result paths that reach here.
        engine.TR_FreeImage();
        return result;
    }

    /**
     * Expects data as encoded image bytes, such as JPEG or PNG, that BitmapFactory decodes
     * directly.
     */
    @Override
    public InfoCollection recognizeBitmap(byte[] data, int camWidth, int camHeight, Context context, OcrEngine engine) {
        result = null;
        Bitmap bitmap;
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        factoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, factoryOptions);
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            return result;
        }
        Bitmap b = WztUtils.transformBitmap(bitmap, WztUtils.defaultTransform);
        CaptureActivity ca = (CaptureActivity) context;
        // When decodeInRect is set, the transformed bitmap is cropped to the framing rectangle; if
        // createBitmap throws, for example because the rectangle extends past the bitmap, the
        // uncropped bitmap is used.
        if (ca.decodeInRect) {
            Rect framingRect = FrameHelper.getDefaultFramingRect(context);
            if (framingRect != null) {
                try {
                    b = Bitmap.createBitmap(b, framingRect.left, framingRect.top, framingRect.right - framingRect.left,
                            framingRect.bottom - framingRect.top);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (engine.TR_LoadMemBitMap(b) == TStatus.TR_FAIL) {
            Logger.log("engine load bitmap faild");
            return result;
        }
        // Unlike recognizeFrame, OCR runs without the margin check or the card number state check,
        // and the result carries no framing rectangle.
        TStatus recstatus = engine.TR_RECOCR();
        if (recstatus != null && recstatus == TStatus.TR_OK) {
            String orig = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_START);
            String ic = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_NUM);
            String nationality = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_END);
            String time = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_TIME);
            String step = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_SEAT);
            String name1 = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_NAME);
            String cname = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_PRICE);
            String cno = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_SEATCLASS);
            String cissuer = engine.TR_GetOCRFieldStringBuf(TFieldID.TIC_CARDNUM);
            String allinfo = engine.TR_GetOCRStringBuf();
            // As in recognizeFrame, a result needs a non-null card number or name.
            if (cissuer != null || name1 != null) {
                System.currentTimeMillis();
                result = new InfoCollection();

                result.setFieldString(TFieldID.TIC_START, orig);
                result.setFieldString(TFieldID.TIC_NUM, ic);
                result.setFieldString(TFieldID.TIC_END, nationality);
                result.setFieldString(TFieldID.TIC_TIME, time);
                result.setFieldString(TFieldID.TIC_SEAT, step);
                result.setFieldString(TFieldID.TIC_NAME, name1);
                result.setFieldString(TFieldID.TIC_PRICE, cname);
                result.setFieldString(TFieldID.TIC_SEATCLASS, cno);
                result.setFieldString(TFieldID.TIC_CARDNUM, cissuer);
                result.setAllinfo(allinfo);
                if (ca.saveToData) {
                    WztUtils.saveBitmap(context, b, "sourceBitmap", WztUtils.Extension.png, 100);
                }
                // The possibly cropped bitmap becomes CaptureActivity.sourceBitmap.
                CaptureActivity.sourceBitmap = b;
            }
        }
        engine.TR_FreeImage();
        return result;
    }
}
