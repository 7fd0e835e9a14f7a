/*
 * Turns image bytes into an InfoCollection of OCR fields using the given OcrEngine, with one
 * method per input kind. recognizeFrame takes raw NV21 camera preview bytes, converts them to a
 * bitmap and asks the engine for an edge check inside the framing rect before it runs OCR.
 * recognizeBitmap takes already-encoded image bytes, can crop them to the framing rect, and runs
 * OCR directly. Both load the transformed bitmap into the engine and build a result only when a
 * code or name field comes back, then hand the bitmap to CaptureActivity.sourceBitmap and free the
 * engine image. The context must be a CaptureActivity, because both methods cast it.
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

public class DecodeStrategy implements Decoder {
    /**
     * Holds the latest return value; each recognize method first resets it to null, so every early
     * return hands back null.
     */
    public InfoCollection result = null;

    @Override
    public InfoCollection recognizeFrame(byte[] bytes, int w, int h, Context context, OcrEngine mEngine) {
        result = null;

        // YuvImage can only compress NV21, so the frame goes to JPEG at quality 100 over its full
        // w by h area and is then decoded back into a Bitmap.
        YuvImage image = new YuvImage(bytes, ImageFormat.NV21, w, h, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, w, h), 100, stream);

        Bitmap bitmap = null;
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 1920x1080 frame needs about 4.1 MB
        // rather than 8.3 MB.
        bfo.inPreferredConfig = Bitmap.Config.RGB_565;

        try {
            bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length, bfo);
            stream.flush();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }

        // The same rect bounds the engine's edge check and is copied into the result.
        Rect rect = FrameHelper.getFramingRect(context);
        // The engine gets, and the code later saves and publishes, this transformed bitmap, not
        // the decoded one.
        Bitmap bmp = WztUtils.transformBitmap(bitmap, WztUtils.defaultTransform);

        if (mEngine.TR_LoadMemBitMap(bmp) == TStatus.TR_FAIL) {
            Logger.log("engine load bitmap faild");
            return result;
        }

        // The check result reaches the scan box's alignment line on every loaded frame, before it
        // decides whether OCR runs.
        int ret = mEngine.TR_BankJudgeExist4Margin(rect.left, rect.top, rect.right, rect.bottom);
        ((CaptureActivity) context).getScanBoxView().setAlignmentLine(ret);
        Logger.log("finded ret:" + ret);

        // Only these four values lead to recognition; any other value goes straight to freeing the
        // image and returns null.
        if(ret == 15 || ret == 7 || ret == 11 || ret == 13) {
            TStatus nSatus = mEngine.TR_RECOCR();
            Logger.log("recStatus:" + nSatus);

            TStatus status = mEngine.TR_GetCardNumState();

            // A failed card-number state ends the call with null even if recognition itself
            // returned TR_OK, and frees the image first.
            if (status == TStatus.TR_FAIL) {
                Logger.log("status check faild");
                mEngine.TR_FreeImage();
                return result;
            }

            if (nSatus != null && nSatus == TStatus.TR_OK) {
                String code = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_CODE);
                String name = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_NAME);
                String type = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_TYPE);
                String addr = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_ADDR);
                String person = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_PERSON);
                String capital = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_CAPTIAL);
                String date = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_DATE);
                String period = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_PERIOD);
                String issue = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_ISSUE);
                String all_info = mEngine.TR_GetOCRStringBuf();

                // A result needs at least one of code or name; for example, code null and name set
                // still builds one, with null stored for code and any other missing field.
                if (code != null || name != null) {
                    result = new InfoCollection();
                    // Only the frame path records the framing rect, as left, top, right, bottom.
                    result.setFramingRectIntArr(new int[] {rect.left, rect.top, rect.right, rect.bottom});
                    result.setFieldString(TFieldID.BLIC_CODE, code);
                    result.setFieldString(TFieldID.BLIC_NAME, name);
                    result.setFieldString(TFieldID.BLIC_TYPE, type);
                    result.setFieldString(TFieldID.BLIC_ADDR, addr);
                    result.setFieldString(TFieldID.BLIC_PERSON, person);
                    result.setFieldString(TFieldID.BLIC_CAPTIAL, capital);
                    result.setFieldString(TFieldID.BLIC_DATE, date);
                    result.setFieldString(TFieldID.BLIC_PERIOD, period);
                    result.setFieldString(TFieldID.BLIC_ISSUE, issue);
                    result.setAllinfo(all_info);

                    // When saveToData is set, the transformed bitmap is also written as a PNG
                    // named "sourceBitmap".
                    if (((CaptureActivity) context).saveToData) {
                        WztUtils.saveBitmap(context, bmp, "sourceBitmap", WztUtils.Extension.png, 100);
                    }

                    // This static field gets the same bitmap object that was loaded into the
                    // engine.
                    CaptureActivity.sourceBitmap = bmp;
                }
            }
        }

        // Every path after a successful load ends here, except the card-number failure, which
        // frees the image itself.
        mEngine.TR_FreeImage();
        return result;
    }

    /**
     * Decodes encoded image bytes straight with BitmapFactory, with no NV21 step and no edge or
     * card-number check before OCR.
     */
    @Override
    public InfoCollection recognizeBitmap(byte[] bytes, int w, int h, Context context, OcrEngine mEngine) {
        result = null;
        Bitmap bitmap = null;
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inPreferredConfig = Bitmap.Config.RGB_565;

        try {
            // decodeByteArray declares no IOException, so out-of-memory is the only failure
            // caught; it returns null.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bfo);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return result;
        }

        Bitmap bmp = WztUtils.transformBitmap(bitmap, WztUtils.defaultTransform);

        // With decodeInRect, the bitmap is cut to the framing rect; for rect (100, 200, 700, 600)
        // the crop is 600x400 starting at (100, 200).
        if (((CaptureActivity) context).decodeInRect) {
            Rect rect = FrameHelper.getFramingRect(context);

            if (rect != null) {
                try {
                    bmp = Bitmap.createBitmap(bmp, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (mEngine.TR_LoadMemBitMap(bmp) == TStatus.TR_FAIL) {
            Logger.log("engine load bitmap faild");
            return result;
        }

        TStatus nSatus = mEngine.TR_RECOCR();

        if (nSatus != null && nSatus == TStatus.TR_OK) {
            String code = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_CODE);
            String name = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_NAME);
            String type = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_TYPE);
            String addr = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_ADDR);
            String person = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_PERSON);
            String capital = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_CAPTIAL);
            String date = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_DATE);
            String period = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_PERIOD);
            String issue = mEngine.TR_GetOCRFieldStringBuf(TFieldID.BLIC_ISSUE);
            String all_info = mEngine.TR_GetOCRStringBuf();

            // Same code-or-name rule as recognizeFrame, but no framing rect is stored in the
            // result.
            if (code != null || name != null) {
                result = new InfoCollection();
                result.setFieldString(TFieldID.BLIC_CODE, code);
                result.setFieldString(TFieldID.BLIC_NAME, name);
                result.setFieldString(TFieldID.BLIC_TYPE, type);
                result.setFieldString(TFieldID.BLIC_ADDR, addr);
                result.setFieldString(TFieldID.BLIC_PERSON, person);
                result.setFieldString(TFieldID.BLIC_CAPTIAL, capital);
                result.setFieldString(TFieldID.BLIC_DATE, date);
                result.setFieldString(TFieldID.BLIC_PERIOD, period);
                result.setFieldString(TFieldID.BLIC_ISSUE, issue);
                result.setAllinfo(all_info);

                if (((CaptureActivity) context).saveToData) {
                    WztUtils.saveBitmap(context, bmp, "sourceBitmap", WztUtils.Extension.png, 100);
                }

                CaptureActivity.sourceBitmap = bmp;
            }
        }

          // Reached by every path after a successful load, so the engine image is always freed
          // before returning.
          mEngine.TR_FreeImage();
        return result;
    }
}
