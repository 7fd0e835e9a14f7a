/*
 * Base screen for camera-based OCR in two modes: mode 1 scans preview frames continuously and mode
 * 2 takes a photo for recognition. onCreate loads a portrait or landscape layout through subclass
 * hooks and reads the engine, engine id, mode and option flags from the launching intent. Each
 * onResume builds a new FrameHelper and scan box, then opens the camera driver and creates a
 * CaptureActivityHandler, either at once or from surfaceCreated. onPause releases the handler,
 * helpers and camera. A decoded result reaches onDecodeSucceeded, which stops decoding and passes
 * it to the subclass's onScanResult; the two switch methods retune the engine's recognition mode
 * and the camera settings.
 */
package com.evrozo.ocr.scanner;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.idcard.TParam;
import com.idcard.TengineID;
import com.evrozo.ocr.scanner.common.WztUtils;
import com.evrozo.ocr.scanner.decode.CaptureActivityHandler;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.evrozo.ocr.scanner.view.ScanBoxView;
import com.wzt.ocrlibrary.R;

import java.io.IOException;

import unnamed.ActivityLifecycleHelper;
import unnamed.AudioHelper;
import unnamed.CameraErrorListener;
import unnamed.FrameHelper;
import unnamed.Logger;
import unnamed.OcrEngine;
import unnamed.ScreenHelper;

/**
 * 扫描/拍摄识别界面的基类
 */
public abstract class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Tag passed to Log.w when opening the camera fails with an IOException.
     */
    public static final String logTag = CaptureActivity.class.getSimpleName();

    /**
     * Returns null until the first onResume, because the scan box is only created there.
     */
    public ScanBoxView getScanBoxView()
    {
        return scanBoxView;
    }

    /**
     * 用于捕获和重置
     */
    public CaptureActivityHandler captureHandler;

    /**
     * Replaced on every onResume by createScanBoxView and null before that, so stopScanBox and
     * showScanBox must not run before the first resume.
     */
    public ScanBoxView scanBoxView;

    /**
     * 相机管理类
     */
    public FrameHelper cameraManager;

    /**
     * 屏幕管理类
     */
    public ScreenHelper screenHelper;

    /**
     * 音频管理类
     */
    public AudioHelper audioHelper;

    /**
     * 生命周期管理类
     */
    public ActivityLifecycleHelper lifecycleHelper;

    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between opening
     * the camera immediately and waiting for the surface callback.
     */
    public boolean hasSurface;
    /**
     * Cleared on each resume and by showScanBox; the back key restarts the preview instead of
     * leaving only while this is non-null.
     */
    public InfoCollection scanResult;
    /**
     * Reset to NONE on every resume; the back-key path only acts when it is NONE.
     */
    public IntentSource intentSource;
    // The default character set to decode as
    public String characterSet;

    /**
     * Null before the first onResume; each resume swaps in a new instance.
     */
    public FrameHelper getCameraManager() {
        return cameraManager;
    }

    /**
     * Read from the intent extra keyed by the OcrEngine class's simple name; both switch methods
     * read it again if it is still null.
     */
    public OcrEngine ocrEngine = null;

    /**
     * onCreate replaces this default with the intent extra, so a launch without that extra leaves
     * the field null.
     */
    public TengineID engineId = TengineID.TIDBANK;  // 默认是银行卡引擎

    public OcrEngine getOcrEngine()
    {
        return ocrEngine;
    }

    public TengineID getEngineId()
    {
        return engineId;
    }

    /**
     * Null while paused and until initCamera2 creates the handler, which is why switchToScanMode
     * checks it before sending a message.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * 解析方式
     */
    public int mode = 1;  // 默认是扫描模式

    /**
     * 是否只在矩形区域内识别
     */
    public boolean decodeInRect = false;

    /**
     * 是否直接拍摄原图
     */
    public boolean saveToData = false;
    /**
     * Set from IS_CHECK_COPY in onCreate and false when the extra is absent.
     */
    public boolean checkCopy = false;
    // 是否抠图
    public boolean matting = false;

    /**
     * Called once per onResume; the returned view is then given that resume's camera manager.
     */
    public abstract ScanBoxView createScanBoxView();

    /**
     * 预览窗口
     *
     * @return
     */
    public abstract SurfaceView getPreviewView();


    /**
     * Used by onCreate when WztUtils.getScreenOrientation returns 1; any other value selects
     * getLandscapeLayoutId instead.
     */
    public abstract int getPortraitLayoutId();

    public abstract int getLandscapeLayoutId();

    /**
     * Reached through onDecodeSucceeded, after decoding has been stopped and the screen helper
     * reset.
     */
    public abstract void onScanResult(InfoCollection result, Bitmap previewBitmap);

    public static Bitmap sourceBitmap = null;
    public static Bitmap resultBitmap = null;

    /**
     * Static accessor used by the delayed runnable in switchToCaptureMode; it reads the field when
     * the runnable runs, so it sees the scan box current at that time.
     */
    public static ScanBoxView scanBoxOf(@NonNull CaptureActivity captureActivity) {
        return captureActivity.scanBoxView;
    }


    /**
     * 沉浸式全屏
     */
    public void setImmersiveUi() {
        // API levels 12 through 18 use this branch and 19 or later use the immersive flags below;
        // level 11 and lower leave the bars unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // With sticky immersive mode, a swipe shows the system bars only briefly and they hide
            // again on their own, without setting these flags again.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 打开手电筒
     */
    public void turnOnFlash() {
        // Does nothing before the first onResume, while no camera manager exists yet.
        if (cameraManager != null) {
            cameraManager.setTorch(true);
        }
    }

    /**
     * 关闭手电筒
     */
    public void turnOffFlash() {
        if (cameraManager != null) {
            cameraManager.setTorch(false);
        }
    }

    /**
     * The OK button and cancelling the dialog both go to a CameraErrorListener, so either way of
     * leaving the dialog is handled by the same listener type.
     */
    public void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.msg_title));
        builder.setMessage("        " + getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok, new CameraErrorListener(this));
        builder.setOnCancelListener(new CameraErrorListener(this));
        builder.show();
    }

    public void stopScanBox() {
        this.scanBoxView.stopScan();
    }

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        Window window = getWindow();
        // Keeps the display awake for as long as this window is visible, so it does not sleep
        // during a long scan.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // WztUtils reports 1 for portrait, so a value of 1 loads the portrait layout.
        if (WztUtils.getScreenOrientation(this) == 1)
        {
            setContentView(getPortraitLayoutId()); // 加载布局和surfaceView
        } else
        {
            setContentView(getLandscapeLayoutId()); // 加载布局和surfaceView
        }

        // ========================== 实例化
        hasSurface = false;

        lifecycleHelper = new ActivityLifecycleHelper(CaptureActivity.this);
        screenHelper = new ScreenHelper(CaptureActivity.this);
        audioHelper = new AudioHelper(CaptureActivity.this);

        // Each extra is looked up by a fixed key; the engine and engine id use the simple names of
        // their classes as keys.
        ocrEngine = (OcrEngine) getIntent().getSerializableExtra(OcrEngine.class.getSimpleName());
        engineId = (TengineID) getIntent().getSerializableExtra(TengineID.class.getSimpleName());
        // The cast unboxes the MODE extra: 1 means scan mode and 2 means capture mode.
        mode = (int) getIntent().getSerializableExtra("MODE");

        // decodeInRect is only read from the intent in capture mode; in scan mode it keeps its
        // false default.
        if (mode == 2) {
            decodeInRect = getIntent().getBooleanExtra("IS_DECODE_IN_RECT", false);
        }
        // The IS_SAVE_TO_DATA default depends on the mode. A capture launch (mode 2) without the
        // extra gets true, while a scan launch (mode 1) gets false.
        if (mode == 2) {
            // 拍摄模式下是否直接获取拍摄原图
            saveToData = getIntent().getBooleanExtra("IS_SAVE_TO_DATA", true);
        } else {
            saveToData = getIntent().getBooleanExtra("IS_SAVE_TO_DATA", false);
        }

        matting = getIntent().getBooleanExtra("IS_MATTING", false);

        checkCopy = getIntent().getBooleanExtra("IS_CHECK_COPY", false);
    }

    @Override
    public void onDestroy() {
        // Shuts down the lifecycle helper before the framework finishes destroying the activity.
        lifecycleHelper.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While no result is held, or the source is not NONE, the key falls through to the
                // default back handling. With a result held it is consumed and the preview
                // restarts with no delay.
                if (this.intentSource == IntentSource.NONE) {
                    if (this.scanResult != null) {
                        restartPreviewDelayed(0);
                        return true;
                    }
                }
                break;
            // Camera and focus keys are consumed so the system does not act on them.
            case KeyEvent.KEYCODE_CAMERA:// 拍照键
                return true;
            case KeyEvent.KEYCODE_FOCUS: // 聚焦键
                return true;
            // Volume keys zoom the camera and are consumed, so the media volume does not change.
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.zoomIn();
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.zoomOut();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The handler is shut down before the camera is closed further down. Nulling it makes
        // restartPreviewDelayed and switchToScanMode skip it until initCamera2 creates a new one.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        lifecycleHelper.pause();

        audioHelper.stop();
        screenHelper.stop();

        // Stops the preview before releasing the driver.
        cameraManager.stopPreview();
        cameraManager.closeDriver();

        // Without a surface, the callback added in onResume is still registered; removing it stops
        // a surfaceCreated that arrives while paused from opening the camera.
        if (!hasSurface) {
            SurfaceView surfaceView = getPreviewView();
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // ========================== 实例化
        cameraManager = new FrameHelper(this);

        // 初始化扫描框 (同时绘制扫描框)
        scanBoxView = createScanBoxView();

        // The scan box gets the current camera manager.
        scanBoxView.setCameraManager(cameraManager);

        // Clearing the handler makes initCamera2 create a new one for this resume.
        captureHandler = null;
        scanResult = null;

        SurfaceView surfaceView = getPreviewView();  // 预览窗口
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);
        }

        // The helpers start after the camera path is set up, and the audio helper receives this
        // resume's camera manager.
        screenHelper.start();
        audioHelper.start(cameraManager);
        lifecycleHelper.resume();

        intentSource = IntentSource.NONE;
        characterSet = null;
    }

    /**
     * Clearing scanResult means a later back press leaves the screen instead of restarting the
     * preview.
     */
    public final void showScanBox() {
        this.scanBoxView.setVisibility(View.VISIBLE);
        this.scanResult = null;
    }

    /**
     * 切换到拍摄模式
     */
    public boolean switchToCaptureMode() {
        // If the engine is still missing after reading it from the intent again, the method shows
        // a toast and returns false without changing the mode.
        if (ocrEngine == null) {
            ocrEngine = (OcrEngine) getIntent().getSerializableExtra(OcrEngine.class.getSimpleName());

            if (ocrEngine == null) {
                Toast.makeText(this, "引擎异常，无法切换到拍照", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // scanBoxView is null before the first onResume, so the switch is refused at that point.
        if (scanBoxView == null) {
            Toast.makeText(this, "发生了点问题，无法切换到拍照", Toast.LENGTH_SHORT).show();
            return false;
        }

        // If the mode is already capture, this check returns false; the second check inside the
        // lock returns true when another caller switched the mode between the two checks.
        if (this.mode == 2) {
            return false;
        }

        synchronized (this) {
            if (this.mode == 2) {
                return true;
            }
            // 重置
            this.mode = 2;
            // For the bank-card engine, capture mode sets T_SET_RECMODE to 1 and scan mode sets it
            // to 0. Every other engine gets the opposite values: 0 in capture mode and 1 in scan
            // mode.
            ocrEngine.TR_SetSupportEngine(engineId);

            if (engineId == TengineID.TIDBANK) {
                ocrEngine.TR_SetParam(TParam.T_SET_RECMODE, 1); // 增加拍摄支持
            } else {
                ocrEngine.TR_SetParam(TParam.T_SET_RECMODE, 0);
            }

            // The camera reapplies its settings for the new mode.
            getCameraManager().applySettings();

            // The Handler is bound to the calling thread's looper. After 300 ms it resets the
            // alignment line to 0 and resets the scan box.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 重置倾斜
                    scanBoxOf(CaptureActivity.this).setAlignmentLine(0);
                    // 重置扫描框
                    scanBoxOf(CaptureActivity.this).resetScanBox();
                }
            }, 300);
        }
        return true;
    }

    /**
     * 切换到扫描模式
     */
    public boolean switchToScanMode() {

        if (ocrEngine == null) {
            ocrEngine = (OcrEngine) getIntent().getSerializableExtra(OcrEngine.class.getSimpleName());

            if (ocrEngine == null) {
                Toast.makeText(this, "引擎异常，无法切换到扫描", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Mirrors switchToCaptureMode: if the mode is already scan, this returns false, and the
        // recheck inside the lock returns true.
        if (mode == 1) {
            return false;
        }

        synchronized (this) {

            if (mode == 1) {
                return true;
            }

            mode = 1;

            ocrEngine.TR_SetSupportEngine(engineId);

            if (engineId == TengineID.TIDBANK) {
                ocrEngine.TR_SetParam(TParam.T_SET_RECMODE, 0);
            } else {
                ocrEngine.TR_SetParam(TParam.T_SET_RECMODE, 1);
            }

            getCameraManager().applySettings();

            // Sends R.id.decode_failed to the capture handler only when one exists; while paused,
            // no message is sent.
            Handler restartHandler = getHandler();
            if (restartHandler != null) {
                Message message = Message.obtain(restartHandler, R.id.decode_failed);
                message.sendToTarget();
            }
        }

        return true;
    }

    /**
     * 拍照
     */
    public void takePicture() {
        // 拍照
        if (cameraManager != null) {
            // Does nothing before the first onResume, while cameraManager is null.
            cameraManager.requestSnapshot();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera2 then throws IllegalStateException for it.
        if (holder == null) {
            Logger.warn("*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The guard opens the camera at most once for each surface creation.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
        // camera directly.
        hasSurface = false;

    }

    /**
     * Stops decoding and resets the screen helper before the subclass sees the result; scaleFactor
     * is not forwarded.
     */
    public void onDecodeSucceeded(InfoCollection nativeResult, Bitmap previewBitmap, float scaleFactor) {
        lifecycleHelper.stopDecoding();

        this.screenHelper.reset();

        onScanResult(nativeResult, previewBitmap);
    }

    /**
     * 再次重启预览
     *
     * @param delayMS
     */
    public void restartPreviewDelayed(long delayMS) {
        // 可以继续 scan （再次触发Handler）

        if (captureHandler != null) {
            // A delay of 0, as used by the back key, restarts the preview at once; showScanBox
            // runs below even when no handler exists.
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }

        showScanBox();
    }

    /**
     * Initializes the camera and starts the handler to begin previewing.
     * 初始化camera
     *
     * @param surfaceHolder 主要获取可用的容器Surface。
     */
    public final void initCamera2(SurfaceHolder surfaceHolder) {
        // Precondition: a holder is required because the driver opens on it.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }

        // Returns early if the camera is already open, for example when onResume opened it and a
        // late surfaceCreated then arrives.
        if (cameraManager.isOpen()) {
            Logger.debug("initCamera() while already open -- late SurfaceView callback?");
            return;
        }

        // A handler is only created when none exists, so a second successful call keeps the
        // current one.
        try {
            // 打开驱动
            cameraManager.openDriver(surfaceHolder);

            // Creating the handler starts the preview, which can also throw a RuntimeException.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, characterSet, cameraManager);
            }
        } catch (IOException ioe) {
            // Every failure ends in the error dialog. IOException is logged through Log.w,
            // RuntimeException through Logger.error, and any other exception is not logged.
            Log.w(logTag, ioe);
            showErrorDialog();
        } catch (RuntimeException e) {
            Logger.error("Unexpected error initializing camera", e);
            showErrorDialog();
        } catch (Exception e) {
            showErrorDialog();
        }
    }

    public void toggleOrientation() {
        // Requests the opposite of the current orientation: portrait (1) becomes landscape, and
        // anything else becomes portrait.
        if (WztUtils.getScreenOrientation(this) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
