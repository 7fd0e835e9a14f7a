/*
 * Turns a camera frame or an encoded image into card fields: it decodes to an RGB_565 bitmap,
 * applies WztUtils.defaultTransform, loads it into the OcrEngine and reads name, number, short
 * number, period and bank number. recognizeFrame first calls TR_BankJudgeExist4Margin with the
 * framing rect and recognizes only for certain return values; recognizeBitmap recognizes directly
 * and can crop to that rect. On success, both publish the bitmap in the static
 * CaptureActivity.sourceBitmap.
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

/*
 * card restore from image
 *
 * */
public class CardOcrRecognizer implements CardRecognizer {

    /**
     * Holds the latest call's result. Each call resets it to null first, so a failed call never
     * returns an earlier result.
     */
    public InfoCollection currentInfo = null;

    /**
     * Expects data as an NV21 frame of width by height pixels; it is compressed to JPEG and
     * decoded back into a bitmap.
     */
    @Override
    public InfoCollection recognizeFrame(byte[] data, int width, int height,Context context,OcrEngine engine) {
        currentInfo = null;
        //a new bitmap for scan result
        Bitmap sourceBitmap;

        YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, baos);// JPG图片的质量[0-100],100最高

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes two bytes per pixel, half of ARGB_8888, which lowers the chance of the
        // OutOfMemoryError caught below.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {

            sourceBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(),
                    0, baos.toByteArray().length, options);
            // flush does nothing on a ByteArrayOutputStream, but OutputStream.flush declares
            // IOException, which is why the IOException catch below compiles.
            baos.flush();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return currentInfo;
        } catch (IOException e) {
            e.printStackTrace();
            return currentInfo;
        }


        Rect framingRectRoi = FrameHelper.getFramingRect(context);

        // No crop happens on this path; the framing rect is only handed to the engine for its
        // check.
        Bitmap roiBitmap = WztUtils.transformBitmap(sourceBitmap, WztUtils.defaultTransform);

        // On load failure it returns null before any TR_FreeImage call.
        if (engine.TR_LoadMemBitMap(roiBitmap) == TStatus.TR_FAIL) {
            Logger.log("engine load bitmap faild");
            return currentInfo;
        }


        int ret = engine.TR_BankJudgeExist4Margin(framingRectRoi.left, framingRectRoi.top, framingRectRoi.right, framingRectRoi.bottom);
        // The cast throws ClassCastException when context is not a CaptureActivity.
        CaptureActivity captureActivity = (CaptureActivity) context;
        captureActivity.getScanBoxView().setAlignmentLine(ret);

        Logger.log("finded ret:" + ret);
        // ret is a bitmask; recognize when three or four of its four bits are set
        if (ret == 15 || ret == 7 || ret == 11 || ret == 13) {

            TStatus recStatus = engine.TR_RECOCR();
            Logger.log("recStatus:" + recStatus);
            // A failed card number state frees the image and returns null even when recStatus was
            // TR_OK.
            if (engine.TR_GetCardNumState() == TStatus.TR_FAIL) {
                Logger.log("status check faild");
                engine.TR_FreeImage();

                return currentInfo;
            }

            if(recStatus!=null) {
                if (recStatus == TStatus.TR_OK) {


                    String name = engine.TR_GetOCRFieldStringBuf(TFieldID.SSC_NAME);
                    String num = engine.TR_GetOCRFieldStringBuf(TFieldID.SSC_NUM);
                    String shortnum = engine.TR_GetOCRFieldStringBuf(TFieldID.SSC_SHORTNUM);
                    String period = engine.TR_GetOCRFieldStringBuf(TFieldID.SSC_PERIOD);
                    String bankNum = engine.TR_GetOCRFieldStringBuf(TFieldID.SSC_BANKNUM);
                    String allinfo = engine.TR_GetOCRStringBuf();

                    // A result is built when either the number or the name is non-null; the other
                    // fields are stored as read and may be null.
                    if (num != null || name != null) {

                        System.currentTimeMillis();
                        currentInfo = new InfoCollection();

                        // Only the frame path records the framing rect in the result.
                        currentInfo.setFramingRectIntArr(new int[]{framingRectRoi.left, framingRectRoi.top,
                                framingRectRoi.right, framingRectRoi.bottom});
                        currentInfo.setFieldString(TFieldID.SSC_NAME, name);
                        currentInfo.setFieldString(TFieldID.SSC_NUM, num);
                        currentInfo.setFieldString(TFieldID.SSC_SHORTNUM, shortnum);
                        currentInfo.setFieldString(TFieldID.SSC_PERIOD, period);
                        currentInfo.setFieldString(TFieldID.SSC_BANKNUM, bankNum);
                        currentInfo.setAllinfo(allinfo);
                        if (captureActivity.saveToData) {
                            WztUtils.saveBitmap(context, roiBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
                        }

                        // Static, so the latest recognized bitmap stays reachable from
                        // CaptureActivity after this call returns.
                        CaptureActivity.sourceBitmap = roiBitmap;

                    }
                }
            }
        }

        // Reached after the alignment check whether or not recognition produced a result, so the
        // loaded image is freed on each of those paths.
        engine.TR_FreeImage();
        return currentInfo;
    }

    /**
     * Expects data as an encoded image that BitmapFactory can decode, not an NV21 frame, and makes
     * no alignment or card number state check before recognizing.
     */
    @Override
    public InfoCollection recognizeBitmap(byte[] data, int width, int height, Context context, OcrEngine engine) {
        currentInfo = null;
        //a new bitmap for scan result
        Bitmap sourceBitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        try {

            sourceBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return currentInfo;
        }


        Bitmap roiBitmap = WztUtils.transformBitmap(sourceBitmap, WztUtils.defaultTransform);
        CaptureActivity captureActivity = (CaptureActivity) context;
        // crop to the framing rect when enabled
        if (captureActivity.decodeInRect) {
            Rect framingRectRoi = FrameHelper.getFramingRect(context);
            // With a null framing rect no crop is made and the whole transformed bitmap is used.
            if (framingRectRoi != null)
                try {
                    // Width and height come from the rect edges, for example left 100 and right
                    // 700 give width 600. createBitmap throws if the rect reaches outside the
                    // bitmap; the exception is printed and the uncropped bitmap is kept.
                    roiBitmap = Bitmap.createBitmap(roiBitmap,
                            framingRectRoi.left,
                            framingRectRoi.top,
                            (framingRectRoi.right - framingRectRoi.left),
                            (framingRectRoi.bottom - framingRectRoi.top)
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        if (engine.TR_LoadMemBitMap(roiBitmap) == TStatus.TR_FAIL) {
            Logger.log("engine load bitmap faild");
            return currentInfo;
        }


        TStatus recStatus = engine.TR_RECOCR();

        if(recStatus!=null) {
            if (recStatus == TStatus.TR_OK) {


                String name = engine.TR_GetOCRFieldStringBuf(TFieldID.SSC_NAME);
                String num = engine.TR_GetOCRFieldStringBuf(TFieldID.SSC_NUM);
                String shortnum = engine.TR_GetOCRFieldStringBuf(TFieldID.SSC_SHORTNUM);
                String period = engine.TR_GetOCRFieldStringBuf(TFieldID.SSC_PERIOD);
                String bankNum = engine.TR_GetOCRFieldStringBuf(TFieldID.SSC_BANKNUM);
                String allinfo = engine.TR_GetOCRStringBuf();

                if (num != null || name != null) {

                    System.currentTimeMillis();
                    currentInfo = new InfoCollection();

                    currentInfo.setFieldString(TFieldID.SSC_NAME, name);
                    currentInfo.setFieldString(TFieldID.SSC_NUM, num);
                    currentInfo.setFieldString(TFieldID.SSC_SHORTNUM, shortnum);
                    currentInfo.setFieldString(TFieldID.SSC_PERIOD, period);
                    currentInfo.setFieldString(TFieldID.SSC_BANKNUM, bankNum);
                    currentInfo.setAllinfo(allinfo);
                    if (captureActivity.saveToData) {
                        WztUtils.saveBitmap(context, roiBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
                    }

                    CaptureActivity.sourceBitmap = roiBitmap;

                }
            }
        }

        // Every path that got past TR_LoadMemBitMap ends here, so the engine image is always freed
        // after a successful load.
        engine.TR_FreeImage();
        return currentInfo;

    }
}
