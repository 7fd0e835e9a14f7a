/*
 * Stand-in for the WeBank OCR SDK's scan screen (not served): the camera preview (through the in-tree
 * unnamed/CameraManager) under the card frame, each preview frame checked and sent on by the in-tree
 * CardDetectionController; its success or failure ends the scan with the SDK's result listener.
 */
package com.webank.mbank.ocr.ui;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.tools.CameraGlobalDataUtils;
import com.webank.mbank.ocr.ui.component.PreviewMaskView;

import java.lang.ref.WeakReference;

import unnamed.CameraManager;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    public long scanStartTime;
    private PreviewMaskView maskView;
    private CameraManager cameraManager;
    private HandlerThread decodeThread;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WbCloudOcrSDK sdk = WbCloudOcrSDK.getInstance();
        Point screen = CameraGlobalDataUtils.getInstance(getApplicationContext()).getRealDisplaySize();
        // the card frame: 85% of the screen's width, in a card's shape, in the middle
        int w = screen.x * 85 / 100, h = w * 54 / 86;
        sdk.setPreviewRectOnScreen(new Rect((screen.x - w) / 2, (screen.y - h) / 2, (screen.x + w) / 2, (screen.y + h) / 2));
        FrameLayout root = new FrameLayout(this);
        SurfaceView surface = new SurfaceView(this);
        maskView = new PreviewMaskView(this);
        root.addView(surface);
        root.addView(maskView);
        setContentView(root);
        WeakReference<CaptureActivity> self = new WeakReference<>(this);
        cameraManager = new CameraManager(self, result -> onUploadFailed(result.getMessage()), false);
        cameraManager.createPreviewCallback(self, sdk.getModeType() == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide);
        surface.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        cameraManager.open(holder);
        if (cameraManager.getCamera() == null) return;
        decodeThread = new HandlerThread("ocr-detect");
        decodeThread.start();
        cameraManager.requestPreviewFrame(new Handler(decodeThread.getLooper()));
        scanStartTime = System.currentTimeMillis();
        cameraManager.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraManager.releaseCamera();
    }

    public PreviewMaskView getPreviewMaskView() {
        return maskView;
    }

    /** Tips may change once the tip time has passed since the scan began. */
    public boolean canShowTip() {
        return System.currentTimeMillis() - scanStartTime >= WbCloudOcrSDK.getInstance().getTimeLimit();
    }

    public void setCardFound(boolean found) {
        runOnUiThread(() -> maskView.setCardFound(found));
    }

    public boolean isFrontSide() {
        WbCloudOcrSDK.WBOCRTYPEMODE mode = WbCloudOcrSDK.getInstance().getModeType();
        return mode != WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide
                && mode != WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide;
    }

    public void onRecognitionSuccess() {
        runOnUiThread(() -> end("0", "识别成功"));
    }

    public void onUploadFailed(String msg) {
        runOnUiThread(() -> end(WbCloudOcrSDK.getInstance().getErrorCode(), msg));
    }

    private void end(String code, String msg) {
        if (done) return;
        done = true;
        cameraManager.releaseCamera();
        if (decodeThread != null) decodeThread.quitSafely();
        WbCloudOcrSDK.IDCardScanResultListener listener = WbCloudOcrSDK.getInstance().getIDCardScanResultListener();
        if (listener != null) listener.onFinish(code, msg);
        finish();
    }

    @Override
    public void onBackPressed() {
        end("200101", "用户取消操作");
    }
}
