/*
 * Stand-in for the WeBank OCR SDK's screen and preview geometry (not served): the screen's real size, the camera's
 * configured preview size, and a capture rectangle on the screen mapped back onto the camera frame.
 */
package com.webank.mbank.ocr.tools;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.WindowManager;

import com.webank.mbank.ocr.WbCloudOcrSDK;

public class CameraGlobalDataUtils {

    private static CameraGlobalDataUtils instance;
    private final Context context;
    private Point cameraResolution;

    private CameraGlobalDataUtils(Context context) {
        this.context = context;
    }

    public static synchronized CameraGlobalDataUtils getInstance(Context context) {
        if (instance == null || instance.context != context) instance = new CameraGlobalDataUtils(context);
        return instance;
    }

    public Point getRealDisplaySize() {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    /** The preview size (width x height) the camera was configured with. */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void setCameraResolution(Point resolution) {
        cameraResolution = resolution;
    }

    /** The scan screen's card frame in frame pixels, for an ID card or a licence. */
    public Rect getPreviewCaptureRectForIdCard(float ratioX, float ratioY) {
        return getPreviewCaptureRect(WbCloudOcrSDK.getInstance().getPreviewRectOnScreen(), ratioX, ratioY);
    }

    /** The scan screen's card frame in frame pixels, for a bank card. */
    public Rect getPreviewCaptureRectForBankCard(float ratioX, float ratioY) {
        return getPreviewCaptureRect(WbCloudOcrSDK.getInstance().getPreviewRectOnScreen(), ratioX, ratioY);
    }

    /** A screen rectangle in frame pixels: the frame lies turned a quarter on the screen, scaled by ratioX and ratioY. */
    public Rect getPreviewCaptureRect(Rect screenRect, float ratioX, float ratioY) {
        return new Rect((int) (screenRect.top / ratioY), (int) (screenRect.left / ratioX),
                (int) (screenRect.bottom / ratioY), (int) (screenRect.right / ratioX));
    }

    /** The capture rectangle inside the preview rectangle, scaled onto a frame of width x height. */
    public Rect getPreviewCaptureRect(Rect captureRect, Rect previewRect, int width, int height) {
        float sx = (float) width / previewRect.width();
        float sy = (float) height / previewRect.height();
        return new Rect((int) ((captureRect.left - previewRect.left) * sx), (int) ((captureRect.top - previewRect.top) * sy),
                (int) ((captureRect.right - previewRect.left) * sx), (int) ((captureRect.bottom - previewRect.top) * sy));
    }
}
