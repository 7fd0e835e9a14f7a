/*
 * Concrete scan and capture screen built on CaptureActivity. onCreate lets the base class load the
 * layout, then binds the preview and scan box views and routes five buttons to onClick.
 * createScanBoxView returns the scan box from the layout, with its frame sizes and tip text set
 * for the engine id. onClick handles the torch, rotation, mode switching, closing and photo
 * capture, showing a progress dialog while a snapshot is pending. onScanResult places the result
 * under the key "info" in the launching intent, returns it with result code 601, dismisses the
 * dialog and finishes.
 */
package com.evrozo.ocr.scanner;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.idcard.TengineID;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.evrozo.ocr.scanner.view.ScanBoxView;
import com.wzt.ocrlibrary.R;

import unnamed.ProgressDialog;

public class WOcrActivity extends CaptureActivity implements View.OnClickListener {

    /**
     * Tracks the torch state so the flashlight icon can be swapped; it starts false, meaning off.
     */
    public boolean flashOn;

    /**
     * Bound in onCreate after the layout loads; the base onResume reaches it through
     * getPreviewView, which runs later.
     */
    public SurfaceView previewView;
    /**
     * Layout view that createScanBoxView returns on every resume, so each resume reapplies the
     * sizes and tip text to the same view.
     */
    public ScanBoxView scanBox;

    @NonNull
    @Override
    public SurfaceView getPreviewView() {
        return previewView;
    }

    public InfoCollection result;

    @Override
    public void onScanResult(@NonNull InfoCollection result, Bitmap previewBitmap) {
        this.result = result;

        // 返回扫描结果
        Intent info = getIntent();
        // The result is wrapped in a Bundle and merged into the launching intent's extras, and
        // that intent is returned with result code 601.
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", this.result);
        info.putExtras(bundle);
        setResult(601, info);
        // Dismisses the progress dialog shown by the take-picture button, if it is still up.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        this.finish();
    }

    @Override
    public int getLandscapeLayoutId() {
        return R.layout.activity_w_ocr_landscape;
    }

    @Override
    public int getPortraitLayoutId() {
        return R.layout.activity_w_ocr_portrait;
    }

    @NonNull
    @Override
    public ScanBoxView createScanBoxView() {
        // Applies the frame sizes first and the tip text second; both return the same view they
        // were given.
        ScanBoxView view = configureBarcodeRects(scanBox);
        return applyTipText(view);
    }

    public final ScanBoxView configureBarcodeRects(ScanBoxView scanBoxView) {
        // Only four engine ids change the frame sizes, and all other engines keep the view's own
        // values. For example, the business-licence id gets barcode 85 by 120 and QR 65 by 67.
        if(getEngineId() == TengineID.TIDLPR)
        {
            scanBoxView.setmBarcodeRectWidth(85);
            scanBoxView.setBarcodeRectHeight(35);
            scanBoxView.setmQRCodeRectWidth(65);
            scanBoxView.setmQRCodeRectHeight(35);
        }else if( getEngineId() == TengineID.TIDJSZCARD)
        {
            scanBoxView.setmBarcodeRectWidth(85);
            scanBoxView.setBarcodeRectHeight(67);
            scanBoxView.setmQRCodeRectWidth(65);
            scanBoxView.setmQRCodeRectHeight(67);
        }else if(getEngineId() == TengineID.TIDXSZCARD)
        {
            scanBoxView.setmBarcodeRectWidth(85);
            scanBoxView.setBarcodeRectHeight(67);
            scanBoxView.setmQRCodeRectWidth(65);
            scanBoxView.setmQRCodeRectHeight(67);
        }
        else if(getEngineId() == TengineID.TIDBIZLIC)
        {
            scanBoxView.setmBarcodeRectWidth(85);
            scanBoxView.setBarcodeRectHeight(120);
            scanBoxView.setmQRCodeRectWidth(65);
            scanBoxView.setmQRCodeRectHeight(67);
        }
        return scanBoxView;
    }


    /**
     * Sets a prompt to place the matching document (plate, bank card, ID card and so on) inside
     * the frame and align its edges. An engine id with no branch here leaves the tip text
     * unchanged.
     */
    public final ScanBoxView applyTipText(ScanBoxView scanBoxView) {
        if (getEngineId() == TengineID.TIDLPR) {
            scanBoxView.setMyTipText("将车牌放入框内，并对齐边缘");
        } else if (getEngineId() == TengineID.TIDBANK) {
            scanBoxView.setMyTipText("将银行卡放入框内，并对齐边缘");
        } else if (getEngineId() == TengineID.TIDCARD2) {
            scanBoxView.setMyTipText("将身份证放入框内，并对齐边缘");
        } else if (getEngineId() == TengineID.TIDXSZCARD) {
            scanBoxView.setMyTipText("将行驶证放入框内，并对齐边缘");
        } else if (getEngineId() == TengineID.TIDJSZCARD) {
            scanBoxView.setMyTipText("将驾驶证放入框内，并对齐边缘");
        } else if (getEngineId() == TengineID.TIDTICKET) {
            scanBoxView.setMyTipText("将火车票放入框内，并对齐边缘");
        } else if (getEngineId() == TengineID.TIDSSCCARD) {
            scanBoxView.setMyTipText("将社保卡放入框内，并对齐边缘");
        } else if (getEngineId() == TengineID.TIDPASSPORT) {
            scanBoxView.setMyTipText("将护照放入框内，并对齐边缘");
        } else if (getEngineId() == TengineID.TIDBIZLIC) {
            scanBoxView.setMyTipText("将营业执照放入框内，并对齐边缘");
        } else if (getEngineId() == TengineID.TIDEEPHK) {
            scanBoxView.setMyTipText("将港澳通行证放入框内，并对齐边缘");
        }

        return scanBoxView;
    }


    public ProgressDialog progressDialog;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // Toggles the torch and swaps the icon to match, then flips flashOn.
        if (id == R.id.capture_flashlight) {
            if (flashOn) {
                turnOffFlash();
                ImageView imageView = (ImageView) this.findViewById(R.id.capture_flashlight);
                imageView.setImageResource(R.drawable.screen_highlight_close);
                flashOn = false;
            } else {
                turnOnFlash();
                ImageView imageView = (ImageView) this.findViewById(R.id.capture_flashlight);
                imageView.setImageResource(R.drawable.screen_highlight_open);
                flashOn = true;
            }
        } else if (id == R.id.capture_screen_rotation) {
            toggleOrientation();
        } else if (id == R.id.capture_mode_change) {
            // From capture mode, a successful switch hides the take-picture button; a failed
            // switch in either direction hides the mode-change button itself.
            if (this.mode == 2) {
                // 扫描模式
                boolean isSwitchSuc = switchToScanMode();
                if (isSwitchSuc) {
                    // 关闭拍摄按钮
                    View tackPicture = findViewById(R.id.capture_takepic);
                    tackPicture.setVisibility(View.GONE);
                } else {
                    // 隐藏切换按钮
                    findViewById(R.id.capture_mode_change).setVisibility(View.GONE);
                }
            } else {
                // 拍摄模式
                boolean isSwitchSuc = switchToCaptureMode();
                if (isSwitchSuc) {
                    // 打开拍摄按钮
                    this.decodeInRect = getIntent().getBooleanExtra("IS_DECODE_IN_RECT", true);
                    findViewById(R.id.capture_takepic).setVisibility(View.VISIBLE);
                } else {
                    // 隐藏切换按钮
                    findViewById(R.id.capture_mode_change).setVisibility(View.GONE);
                }
            }
        } else if (id == R.id.capture_close) {
            finish();
        } else if (id == R.id.capture_takepic) {
            // The button is disabled right after the snapshot request so it cannot be pressed
            // again while the shot is pending. A new progress dialog replaces the one built in
            // onCreate, and onScanResult dismisses it.
            takePicture();
            View takePicture = findViewById(R.id.capture_takepic);
            takePicture.setEnabled(false);
            progressDialog = new ProgressDialog.Builder(this).build();
            progressDialog.show();
        }
        // Reports every click to the analytics helper after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the content view, so the findViewById lookups below must come
        // after it.
        super.onCreate(savedInstanceState);
        this.scanBox = findViewById(R.id.scanboxview);
        this.previewView = findViewById(R.id.capture_preview_view);  // 预览窗口
        progressDialog = new ProgressDialog.Builder(this).build();

        this.findViewById(R.id.capture_close).setOnClickListener(this);
        this.findViewById(R.id.capture_flashlight).setOnClickListener(this);
        this.findViewById(R.id.capture_screen_rotation).setOnClickListener(this);
        this.findViewById(R.id.capture_mode_change).setOnClickListener(this);
        this.findViewById(R.id.capture_takepic).setOnClickListener(this);

        // Reads the MODE extra again; in scan mode (1) the take-picture button starts hidden.
        int curMode = (int) getIntent().getSerializableExtra("MODE");
        if (curMode == 1) {
            // 如果是扫码模式则隐藏拍照按钮
            this.findViewById(R.id.capture_takepic).setVisibility(View.GONE);
        }

        // INVISIBLE hides the flashlight button but keeps its space in the layout.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            this.findViewById(R.id.capture_flashlight).setVisibility(View.INVISIBLE);
        }

        setImmersiveUi();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Returns a new progress dialog for every dialog id.
        return new ProgressDialog.Builder(this).build();
    }
}
