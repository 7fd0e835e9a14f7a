/*
 * Stand-in for the WeBank cloud OCR SDK entry and its scan screen (not served). Login checks the input data and
 * logs in through the in-tree WbCloudOcrSimpleSDK; a scan opens the device camera and hands each preview frame to
 * WbCloudOcrSimpleSDK, which checks it and sends a good one to the recognition service. The service's result (or
 * its error) finishes the scan; a frame it can't read lets the scan go on until the scan time given at login is up.
 * It also keeps the scan's state that the SDK's scan screen (ui/CaptureActivity) and the in-tree
 * CardDetectionController read and set: the mode, preview size, card frame on the screen, error and results; the
 * frame checks' settings are those the simple SDK holds.
 */
package com.webank.mbank.ocr;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.mbank.ocr.contants.WbCloudOcrError;
import com.webank.mbank.ocr.listeners.WbCloudOcrRecognizedResultListener;
import com.webank.mbank.ocr.listeners.WbCloudSimpleOcrLoginResult;
import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.net.ResultOfDriverLicense;
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.ocr.tools.CameraGlobalDataUtils;

import java.io.Serializable;

public class WbCloudOcrSDK {

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide, WBOCRSDKTypeBankSide, WBOCRSDKTypeDriverLicenseSide,
        WBOCRSDKTypeVehicleLicenseFrontSide, WBOCRSDKTypeVehicleLicenseBackSide, WBOCRSDKTypeVehicleLicenseNormal
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String resultCode, String resultMsg);
    }

    public interface PullCdnCallback {
        void onSuccess();

        void onFail();
    }

    public static class InputData implements Serializable {
        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
        }
    }

    /** Code of a scan whose time ran out without a result. */
    public static final String SCAN_TIMEOUT = "200102";

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    private final Handler main = new Handler(Looper.getMainLooper());
    private WbCloudOcrSimpleSDK sdk;
    private boolean loggedIn;
    private long scanTime;
    private Camera camera;
    private EXIDCardResult resultReturn = new EXIDCardResult();
    private EXBankCardResult bankCardResult = new EXBankCardResult();
    private IDCardScanResultListener scanListener;
    private int previewWidth;
    private int previewHeight;
    private WBOCRTYPEMODE modeType = WBOCRTYPEMODE.WBOCRSDKTypeNormal;
    private Rect previewRectOnScreen;
    private int orientation;
    private String errorCode;
    private String errorMsg;
    private boolean hasFinishReturn;
    private ResultOfDriverLicense driverLicenseResult;
    private final VehicleLicenseResultOriginal vehicleLicenseOriginal = new VehicleLicenseResultOriginal();
    private final VehicleLicenseResultTranscript vehicleLicenseTranscript = new VehicleLicenseResultTranscript();

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle data, final OcrLoginListener listener) {
        loggedIn = false;
        Serializable value = data == null ? null : data.getSerializable("inputData");
        if (!(value instanceof InputData)) {
            listener.onLoginFailed("-20000", "inputData is null");
            return;
        }
        scanTime = data.getLong("scan_time", 20000);
        InputData input = (InputData) value;
        sdk = WbCloudOcrSimpleSDK.getInstance();
        sdk.init(context, input.orderNo, input.openApiAppId, input.openApiAppVersion, input.openApiNonce,
                input.openApiUserId, input.openApiSign, new WbCloudSimpleOcrLoginResult() {
                    @Override
                    public void onLoginSuccess() {
                        loggedIn = true;
                        listener.onLoginSuccess();
                    }

                    @Override
                    public void onLoginFailed(String errorCode, String errorMsg) {
                        listener.onLoginFailed(errorCode, errorMsg);
                    }
                });
    }

    /** The scan screen's camera while a scan runs. */
    public Camera getCamera() {
        return camera;
    }

    public void startActivityForOcr(Context context, final IDCardScanResultListener listener, final WBOCRTYPEMODE mode) {
        if (!loggedIn) {
            listener.onFinish("-10000", "not logged in");
            return;
        }
        final WbCloudOcrSimpleSDK scan = sdk;
        final Point screen = CameraGlobalDataUtils.getInstance(context.getApplicationContext()).getRealDisplaySize();
        final Runnable timeout = () -> finish(scan, listener, SCAN_TIMEOUT, "识别超时");
        final WbCloudOcrRecognizedResultListener onResult = (success, error, result) -> {
            main.removeCallbacks(timeout);
            if (!success) {
                finish(scan, listener, error.getCode(), error.getMsg());
                return;
            }
            if (result instanceof EXBankCardResult) bankCardResult = (EXBankCardResult) result;
            else resultReturn = (EXIDCardResult) result;
            finish(scan, listener, "0", "识别成功");
        };
        camera = Camera.open();
        final Camera.Size size = camera.getParameters().getPreviewSize();
        setPreviewSize(size.width, size.height);
        scanListener = listener;
        modeType = mode;
        camera.setPreviewCallback((frame, cam) -> scan.startRecoginizeSampleBuffer(frame, false, size.width, size.height,
                mode, new Rect(0, 0, screen.x, screen.y), null, null, onResult));
        camera.startPreview();
        main.postDelayed(timeout, scanTime);
    }

    private void finish(WbCloudOcrSimpleSDK scan, IDCardScanResultListener listener, String code, String msg) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        scan.quitRecoginize();
        loggedIn = false;
        scanListener = null;
        listener.onFinish(code, msg);
    }

    /** The listener of the scan that runs, if any. */
    public IDCardScanResultListener getIDCardScanResultListener() {
        return scanListener;
    }

    /** The scan camera's preview size (the SDK's spelling). */
    public int getPreviwWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public WBOCRTYPEMODE getModeType() {
        return modeType;
    }

    public boolean isIDCard() {
        return modeType == WBOCRTYPEMODE.WBOCRSDKTypeNormal || modeType == WBOCRTYPEMODE.WBOCRSDKTypeFrontSide
                || modeType == WBOCRTYPEMODE.WBOCRSDKTypeBackSide;
    }

    public boolean isVehicle() {
        return modeType == WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseFrontSide
                || modeType == WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide
                || modeType == WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal;
    }

    /** The card frame on the screen of the scan screen that shows one. */
    public Rect getPreviewRectOnScreen() {
        return previewRectOnScreen;
    }

    public void setPreviewRectOnScreen(Rect rect) {
        previewRectOnScreen = rect;
    }

    public void setOrientation(int degrees) {
        orientation = degrees;
    }

    /** The frame checks' settings, as the simple SDK holds them. */
    public float getIdCardBlur() {
        return WbCloudOcrSimpleSDK.getInstance().idCardBlur;
    }

    public float getBankCardBlur() {
        return WbCloudOcrSimpleSDK.getInstance().bankCardBlur;
    }

    public float getSizePercent() {
        return WbCloudOcrSimpleSDK.getInstance().sizePercent;
    }

    public int getFrameCount() {
        return WbCloudOcrSimpleSDK.getInstance().frameCount;
    }

    /** How long (ms) a tip stays before the next one may show. */
    public int getTimeLimit() {
        return 2000;
    }

    public com.webank.mbank.wehttp2.WeOkHttp getWeOkHttp() {
        return WbCloudOcrSimpleSDK.getInstance().httpClient;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String code) {
        errorCode = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String msg) {
        errorMsg = msg;
    }

    public void setHasFinishReturn(boolean value) {
        hasFinishReturn = value;
    }

    public ResultOfDriverLicense getDriverLicenseResult() {
        return driverLicenseResult;
    }

    public void setDriverLicenseResult(ResultOfDriverLicense result) {
        driverLicenseResult = result;
    }

    public VehicleLicenseResultOriginal getVehicleLicenseResultOriginal() {
        return vehicleLicenseOriginal;
    }

    public VehicleLicenseResultTranscript getVehicleLicenseResultTranscript() {
        return vehicleLicenseTranscript;
    }

    /** The company named in the user's authorisation protocol; the SDK's service gives none here. */
    public String getProtocolCorpName() {
        return "";
    }

    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    public EXBankCardResult getBankCardResult() {
        return bankCardResult;
    }
}
