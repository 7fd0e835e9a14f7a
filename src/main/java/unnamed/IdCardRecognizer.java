/*
 * Recognizes passport fields through an OcrEngine, from either a raw NV21 camera frame or an
 * encoded image. Both paths decode to an RGB_565 Bitmap, apply WztUtils.defaultTransform, load it
 * into the engine, run recognition and copy the PAS_ fields into a new InfoCollection. They return
 * null on any failed step or when the passport number or name is missing. The context must be a
 * CaptureActivity: the frame path draws the engine's margin result on its scan box, and both paths
 * read its flags and publish the processed bitmap to CaptureActivity.sourceBitmap. Once an image
 * is loaded, every exit frees it with TR_FreeImage.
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

/**
 * 护照识别
 */

public class IdCardRecognizer implements CardRecognizer {

    /**
     * Both methods reset this to null on entry and return it, so it holds the last result or null.
     */
    public InfoCollection result = null;

    @Override
    public InfoCollection recognizeFrame(byte[] data, int imageWidth, int imageHeight, Context context, OcrEngine engine) {
        result = null;
        // data must be an NV21 buffer matching imageWidth x imageHeight, since the whole rectangle
        // is compressed.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, imageWidth, imageHeight, null);// 将data 转换为yuv图片
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // 将NV21 格式图片，以质量100压缩成Jpeg，并得到JPEG数据流
        image.compressToJpeg(new Rect(0, 0, imageWidth, imageHeight), 100, os);

        Bitmap bmp = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();

        // RGB_565 takes 2 bytes per pixel, so a 1920x1080 frame needs about 4.1 MB instead of 8.3
        // MB for ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // An out-of-memory error while decoding returns null. The IOException branch only covers
        // os.flush.
        try {
            // 从JPEG流解码成bitmap
            bmp = BitmapFactory.decodeByteArray(os.toByteArray(), 0, os.toByteArray().length, opt);
            os.flush();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            return result;
        } catch (IOException err) {
            err.printStackTrace();
            return result;
        }
        // The same rectangle feeds the margin check and is stored in the result.
        Rect frameRect = FrameHelper.getDefaultFramingRect(context);

        Bitmap disposeWindowBmp = WztUtils.transformBitmap(bmp, WztUtils.defaultTransform);

        // A load failure returns null without calling TR_FreeImage.
        if (engine.TR_LoadMemBitMap(disposeWindowBmp) == TStatus.TR_FAIL) {
            Logger.log("engine load bitmap faild");
            return result;
        }

        // The return code is drawn on the scan box before it is checked, so the alignment guide
        // updates on every frame, accepted or not.
        int ret = engine.TR_BankJudgeExist4Margin(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);

        CaptureActivity mAct = ((CaptureActivity) context);
        mAct.getScanBoxView().setAlignmentLine(ret);

        Logger.log("finded ret:" + ret);
        // Only return codes 15, 7, 11 and 13 go on to recognition. Any other code frees the image
        // and yields null.
        if ((ret != 15) && (ret != 7) && (ret != 11) && (ret != 13)) {
            engine.TR_FreeImage();
            return result;
        }

        TStatus recStatus = engine.TR_RECOCR();
        Logger.log("recStatus:" + recStatus);
        // Recognition runs first, but the card-number state is checked before its status. A
        // TR_FAIL state stops here even if recognition returned TR_OK.
        if (engine.TR_GetCardNumState() == TStatus.TR_FAIL) {
            Logger.log("status check faild");
            engine.TR_FreeImage();
            return result;
        }
        String pasNo = null;
        String name = null;
        // A null status counts as failure, the same as any status other than TR_OK.
        if (recStatus == null || recStatus != TStatus.TR_OK) {
            engine.TR_FreeImage();
            return result;
        }
        // Every field is read before the check below. Only the passport number and name must be
        // non-null; the others are stored even when null.
        pasNo = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_PASNO);
        name = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_NAME);

        String sex = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_SEX);
        String cardNo = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_IDCARDNUM);
        String birth = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_BIRTH);
        String birthPlace = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_PLACE_BIRTH);

        String issueDate = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_DATE_ISSUE);
        String expDate = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_DATE_EXPIRY);
        String issuePlace = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_PLACE_ISSUE);

        String nation = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_NATION_NAME);
        String mcrCode = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_MACHINE_RCODE);

        String allinfo = engine.TR_GetOCRStringBuf();

        if ((pasNo == null) || (name == null)) {
            engine.TR_FreeImage();
            return result;
        }
        result = new InfoCollection();
        // Only the frame path records the rectangle, in the order left, top, right, bottom.
        result.setFramingRectIntArr(new int[]{frameRect.left, frameRect.top, frameRect.right, frameRect.bottom});
        result.setFieldString(TFieldID.PAS_PASNO, pasNo);
        result.setFieldString(TFieldID.PAS_NAME, name);
        result.setFieldString(TFieldID.PAS_SEX, sex);
        result.setFieldString(TFieldID.PAS_IDCARDNUM, cardNo);
        result.setFieldString(TFieldID.PAS_BIRTH, birth);
        result.setFieldString(TFieldID.PAS_PLACE_BIRTH, birthPlace);
        result.setFieldString(TFieldID.PAS_DATE_ISSUE, issueDate);
        result.setFieldString(TFieldID.PAS_DATE_EXPIRY, expDate);
        result.setFieldString(TFieldID.PAS_PLACE_ISSUE, issuePlace);
        result.setFieldString(TFieldID.PAS_NATION_NAME, nation);
        result.setFieldString(TFieldID.PAS_MACHINE_RCODE, mcrCode);
        result.setAllinfo(allinfo);

        // Optional PNG copy of the processed bitmap, controlled by the activity's saveToData flag.
        if (mAct.saveToData) {
            WztUtils.saveBitmap(context, disposeWindowBmp, "sourceBitmap", WztUtils.Extension.png, 100);
        }

        // A static field, so the latest successful bitmap outlives this call until the next
        // success replaces it.
        CaptureActivity.sourceBitmap = disposeWindowBmp;
        engine.TR_FreeImage();
        return result;
    }

    /**
     * data is an encoded image decoded directly. Unlike recognizeFrame, this path has no margin
     * check, no card-number state check and no rectangle in the result, and the bitmap may be
     * cropped first.
     */
    @Override
    public InfoCollection recognizeBitmap(byte[] data, int imageWidth, int imageHeight, Context context, OcrEngine engine) {
        result = null;
        Bitmap bmp = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            // 从JPEG流解码成bitmap
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            return result;
        }

        Bitmap disposeWindowBmp = WztUtils.transformBitmap(bmp, WztUtils.defaultTransform);
        CaptureActivity mAct = ((CaptureActivity) context);
        // When mAct.decodeInRect is set, the bitmap is cropped to the default frame. A frame of
        // (100,200)-(700,600) gives a 600x400 region.
        if (mAct.decodeInRect) {
            // A null frame skips cropping. If createBitmap throws, for example for a frame
            // reaching past the bitmap, the uncropped bitmap is used.
            Rect frame = FrameHelper.getDefaultFramingRect(context);
            if (frame != null) {
                try {
                    disposeWindowBmp = Bitmap.createBitmap(disposeWindowBmp, frame.left, frame.top, frame.right - frame.left, frame.bottom - frame.top);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (engine.TR_LoadMemBitMap(disposeWindowBmp) == TStatus.TR_FAIL) {
            Logger.log("engine load bitmap faild");
            return result;
        }

        TStatus recStatus = engine.TR_RECOCR();

        String pasNo = null;
        String name = null;
        // Same status rule as the frame path, without the card-number state check.
        if (recStatus == null || recStatus != TStatus.TR_OK) {
            engine.TR_FreeImage();
            return result;
        }
        pasNo = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_PASNO);
        name = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_NAME);

        String sex = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_SEX);
        String cardNo = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_IDCARDNUM);
        String birth = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_BIRTH);
        String birthPlace = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_PLACE_BIRTH);

        String issueDate = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_DATE_ISSUE);
        String expDate = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_DATE_EXPIRY);
        String issuePlace = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_PLACE_ISSUE);

        String nation = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_NATION_NAME);
        String mcrCode = engine.TR_GetOCRFieldStringBuf(TFieldID.PAS_MACHINE_RCODE);

        String allinfo = engine.TR_GetOCRStringBuf();

        if ((pasNo == null) || (name == null)) {
            engine.TR_FreeImage();
            return result;
        }
        result = new InfoCollection();
        result.setFieldString(TFieldID.PAS_PASNO, pasNo);
        result.setFieldString(TFieldID.PAS_NAME, name);
        result.setFieldString(TFieldID.PAS_SEX, sex);
        result.setFieldString(TFieldID.PAS_IDCARDNUM, cardNo);
        result.setFieldString(TFieldID.PAS_BIRTH, birth);
        result.setFieldString(TFieldID.PAS_PLACE_BIRTH, birthPlace);
        result.setFieldString(TFieldID.PAS_DATE_ISSUE, issueDate);
        result.setFieldString(TFieldID.PAS_DATE_EXPIRY, expDate);
        result.setFieldString(TFieldID.PAS_PLACE_ISSUE, issuePlace);
        result.setFieldString(TFieldID.PAS_NATION_NAME, nation);
        result.setFieldString(TFieldID.PAS_MACHINE_RCODE, mcrCode);
        result.setAllinfo(allinfo);


        if (mAct.saveToData) {
            WztUtils.saveBitmap(context, disposeWindowBmp, "sourceBitmap", WztUtils.Extension.png, 100);
        }

        // When cropping applied, the published and saved bitmap is the cropped one.
        CaptureActivity.sourceBitmap = disposeWindowBmp;
        engine.TR_FreeImage();
        return result;
    }
}
