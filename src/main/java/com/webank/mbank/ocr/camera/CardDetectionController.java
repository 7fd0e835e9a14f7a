/*
 * Drives card capture from the camera preview. onPreviewFrame hands frames one at a time to
 * previewHandler, where analyzeFrame crops each frame natively, scores its blur, finds the card's
 * four corners and compares the card's area with the capture rectangle. Streak counters for
 * blurred, borderless, too-small and good frames decide when a tip is shown. Two good frames in a
 * row trigger saving the frame as a JPEG and uploading it for the card type fixed in the
 * constructor. The volatile detectable flag gates these stages, and server replies are copied into
 * result objects obtained from WbCloudOcrSDK and reported to CaptureActivity.
 */
package com.webank.mbank.ocr.camera;

import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.fujikoli.recdetectdemo.Jni.ScanRecNative;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.net.GetBankCardResult;
import com.webank.mbank.ocr.net.GetDriverLicenseResult;
import com.webank.mbank.ocr.net.GetIDCardResultFirst;
import com.webank.mbank.ocr.net.GetIDCardResultSecond;
import com.webank.mbank.ocr.net.GetVehicleLicenseResultFirst;
import com.webank.mbank.ocr.net.GetVehicleLicenseResultSecond;
import com.webank.mbank.ocr.net.Param;
import com.webank.mbank.ocr.net.Result;
import com.webank.mbank.ocr.net.ResultOfBank;
import com.webank.mbank.ocr.net.ResultOfDriverLicense;
import com.webank.mbank.ocr.net.VehicleLicenseResult;
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.ocr.tools.CameraGlobalDataUtils;
import com.webank.mbank.ocr.tools.Utils;
import com.webank.mbank.ocr.tools.WbCloudOcrConfig;
import com.webank.mbank.ocr.ui.CaptureActivity;
import com.webank.mbank.ocr.ui.component.PreviewMaskView;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Camera control
 * <pre>
 * receives the camera preview frames and analyses them with the local algorithm
 * if quality ok,upload the data to server
 * </pre>
 */
public class CardDetectionController implements Camera.PreviewCallback {
    // log tag
    public static final String TAG = CardDetectionController.class.getSimpleName();
    // time controller
    public long detectStartTime;
    /**
     * Millisecond timestamps used only by the timing logs: requestStartTime is taken when an
     * upload starts and responseTime when its success or failure callback fires.
     */
    public long requestStartTime;
    public long responseTime;
    /**
     * Time of the first preview frame; onPreviewFrame drops every frame that arrives within 300 ms
     * of it.
     */
    public long firstFrameTime;
    // image quality check result
    public double blurValue;

    /**
     * Streak counters, one per outcome of analyzeFrame. Each outcome increments its own counter
     * and zeroes the other three, so a count is the run of consecutive analysed frames with that
     * outcome, and a tip fires only on the frame where a run equals frameCountLimit.
     */
    public int missingBorderCount;
    public int blurFrameCount;
    public int tooSmallCount;
    public int okFrameCount;
    /**
     * Frames whose card area passed the size check; reset only by initState and read by
     * getValidFrameCount and the failure logs.
     */
    public long validFrameCountValue = 0;
    /**
     * Selects the recognition flow: 0 for the Normal, FrontSide and BackSide modes, 1 for
     * BankSide, 2 for DriverLicenseSide and 3 for every other mode. initState and the upload
     * dispatch in analyzeFrame branch on it.
     */
    public int cardMode;

    public double previewArea = 0;
    /**
     * Gate between the camera thread and previewHandler. onPreviewFrame posts a frame only while
     * this is true and clears it first, so new frames are dropped while one is being analysed or
     * uploaded; resumeDetection and serverFailCallback("1") set it again.
     */
    public volatile boolean detectable = true;
    /**
     * Cleared by the first onPreviewFrame call so firstFrameTime is recorded once.
     */
    public volatile boolean firstFrame = true;
    public boolean isBankCard;
    /**
     * Crop rectangle recomputed for every analysed frame and passed to the native conversion; its
     * area is the denominator of the size check.
     */
    public Rect previewCaptureRect = null;
    /**
     * Scale factors pairing the screen's x with the camera resolution's y and the screen's y with
     * the camera's x; they are handed to the capture rectangle helpers.
     */
    public float widthRatio;
    public float heightRatio;
    public String cardType;
    /**
     * Cleared when a tip is displayed and set again by resetTipRunnable after timeLimit ms, so no
     * new tip can replace the current one before then.
     */
    public boolean tipShowable = true;
    public int frameIndex;
    /**
     * Corner points from the latest successful native detection, in the order the detector wrote
     * them into its output array.
     */
    public Point detectedCorners[];

    //detection criterion
    public float blurThreshold;
    /**
     * Like blurThreshold above, these come from WbCloudOcrSDK in initState: the minimum ratio of
     * card area to capture area, the streak length at which a tip is shown, and the delay in ms
     * before another tip may appear.
     */
    public float sizePercentThreshold;
    public int frameCountLimit;
    public int timeLimit;
    //catch layout
    public PreviewMaskView maskView;
    /**
     * The display size is read in initState and the camera resolution in setPreviewHandler;
     * analyzeFrame and saveYuvToJpeg need both, so frames must not be analysed before
     * setPreviewHandler has run.
     */
    public Point screenSize;
    public Point cameraResolution;
    public CameraGlobalDataUtils cameraUtils;
    //return server type id card
    public EXIDCardResult idCardResult;
    //return server type vehicle license card
    public VehicleLicenseResultOriginal vehicleLicenseOriginal;
    /**
     * Holders obtained from the SDK in initState, only for cardMode 3; processVehicleLicenseResult
     * fills the first for server side "1" and the second otherwise.
     */
    public VehicleLicenseResultTranscript vehicleLicenseTranscript;
    /**
     * Side sent with the vehicle upload: "1" while the activity is on the front side, "2"
     * otherwise.
     */
    public String vehicleLicenseSide;
    //return server type bank card
    public EXBankCardResult bankCardResultHolder;
    /**
     * bankCardResultHolder is the SDK's result object filled on success; bankCardResult is only a
     * record of the last card number rejected for its length, used by processBankCardResult to
     * demand the same number twice.
     */
    public EXBankCardResult bankCardResult;
    public WbCloudOcrSDK sdk;
    /**
     * JPEG targets under the app's files directory, overwritten on every save; backImageFile is
     * only assigned for non-bank flows.
     */
    public File frontImageFile, backImageFile;
    public Handler previewHandler;
    public CaptureActivity activity;

    /**
     * Keeps a strong reference to the activity taken from the weak reference and maps the SDK's
     * current mode to cardMode. initState runs last because it reads both cardMode and isBankCard.
     */
    public CardDetectionController(WeakReference<CaptureActivity> activity, boolean isBankCard) {
        this.activity = activity.get();
        this.isBankCard = isBankCard;
        if (WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal) ||
                WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide) ||
                WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
            this.cardMode = 0;
        } else if (WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide)) {
            this.cardMode = 1;
        } else if (WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide)) {
            this.cardMode = 2;
        } else {
            this.cardMode = 3;
        }
        initState();
    }

    public long getValidFrameCount() {
        return validFrameCountValue;
    }

    /**
     * Must be called after construction and before the first preview frame: it stores the handler
     * analyzeFrame runs on and reads the camera resolution used by the screen ratios and by
     * saveYuvToJpeg.
     */
    public void setPreviewHandler(Handler previewHandler) {
        this.previewHandler = previewHandler;
        cameraResolution = cameraUtils.getCameraResolution();
    }

    /**
     * Copies a successful bank reply into the SDK's result holder, sets the SDK error fields from
     * the reply, then reports success to the activity; detection stays paused because detectable
     * is not set again.
     */
    public final void fillBankCardResult(BaseResponse baseResponse, ResultOfBank result) {
        sdk.setErrorCode(baseResponse.code);
        sdk.setErrorMsg(baseResponse.msg);
        bankCardResultHolder.ocrId = result.ocrId;
        bankCardResultHolder.bankcardNo = result.bankcardNo;
        bankCardResultHolder.orderNo = result.orderNo;
        bankCardResultHolder.bankcardValidDate = result.bankcardValidDate;
        bankCardResultHolder.warningCode = result.warningCode;
        bankCardResultHolder.warningMsg = result.warningMsg;
        // The card-number crop arrives as Base64; if the decoded bytes are not an image,
        // decodeByteArray returns null and the holder gets a null bitmap.
        byte[] bankPortrait = Base64.decode(result.bankcardNoPhoto, Base64.DEFAULT);
        bankCardResultHolder.bankcardNoPhoto = BitmapFactory.decodeByteArray(bankPortrait, 0, bankPortrait.length);
        bankCardResultHolder.bankcardFullPhoto = frontImageFile.getAbsolutePath();
        bankCardResultHolder.multiWarningCode = result.multiWarningCode;
        bankCardResultHolder.multiWarningMsg = result.multiWarningMsg;
        bankCardResultHolder.clarity = result.clarity;
        activity.onRecognitionSuccess();
    }

    /**
     * Resets the valid-frame count, ensures the ocr directory and the No_1.jpg file exist (plus
     * No_2.jpg for non-bank flows), and loads thresholds and result holders from the SDK. File
     * creation errors are only printed.
     */
    public final void initState() {
        //reset need field data
        validFrameCountValue = 0;
        //initialize layout mask
        this.maskView = activity.getPreviewMaskView();
        //sdk instance
        sdk = WbCloudOcrSDK.getInstance();

        //image files
        String filePath = activity.getFilesDir().getAbsolutePath() + "/ocr/";
        // mkdirs has to come before createNewFile, which throws when the parent directory is
        // missing.
        File file = new File(filePath);
        if (!file.exists())
            file.mkdirs();
        frontImageFile = new File(filePath + "No_1.jpg");
        if (!frontImageFile.exists()) {
            try {
                frontImageFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Screen information
        this.cameraUtils = CameraGlobalDataUtils.getInstance(activity.getApplicationContext());
        this.screenSize = cameraUtils.getRealDisplaySize();
        if (!isBankCard) {//for id card and licenses
            backImageFile = new File(filePath + "No_2.jpg");
            if (!backImageFile.exists()) {
                try {
                    backImageFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //initialize blur value
            this.blurThreshold = sdk.getIdCardBlur();
            // Only the ID card flow (0) and the vehicle flow (3) fetch holders here; the driver
            // licence flow hands its reply to the SDK through setDriverLicenseResult.
            if (cardMode == 0) {
                idCardResult = sdk.getResultReturn();
            } else if (cardMode == 3) {
                this.vehicleLicenseOriginal = sdk.getVehicleLicenseResultOriginal();
                this.vehicleLicenseTranscript = sdk.getVehicleLicenseResultTranscript();
            }
        } else {//for bank card
            this.blurThreshold = sdk.getBankCardBlur();
            this.blurThreshold = (float) 0.55;
            // The bank flow keeps the SDK's result object, which fillBankCardResult fills on
            // success.
            this.bankCardResultHolder = sdk.getBankCardResult();
        }

        // initialize algorithm parameter
        this.sizePercentThreshold = sdk.getSizePercent();
        this.frameCountLimit = sdk.getFrameCount();
        this.timeLimit = sdk.getTimeLimit();
    }

    /**
     * Runs on the camera callback thread and does no image work itself. After the warm-up window
     * it posts the frame to previewHandler only when detectable is true. The byte array is
     * captured by the posted Runnable, so it is read after this callback has returned.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Log.d(TAG, "onPreviewFrame---------");
        if (firstFrame) {
            firstFrame = false;
            firstFrameTime = System.currentTimeMillis();
            WLogger.d(TAG, "start preview time:" + firstFrameTime);
        }
        // Example: a frame at first+250 ms is skipped, while one at first+320 ms may be analysed.
        if (System.currentTimeMillis() - firstFrameTime < 300) {
            WLogger.d(TAG, "preview throw away first second data!");
            return;
        }
        try {
            if (detectable) {
                detectable = false;
                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (camera == null) {
                            return;
                        }
                        // The frame size comes from the SDK's preview dimensions rather than from
                        // cameraResolution.
                        analyzeFrame(data, WbCloudOcrSDK.getInstance().getPreviwWidth(), WbCloudOcrSDK.getInstance().getPreviewHeight());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Algorithm process for Pre each frame
     */
    public final void analyzeFrame(byte data[], int w, int h) {
        // Every frame passes through native crop, blur score, corner detection and the size check.
        // Each exit either calls resumeDetection to admit the next frame or, on the second good
        // frame in a row, starts a save-and-upload that keeps detection paused. frameIndex only
        // numbers frames in the logs.
        frameIndex++;
        // conversion rate
        this.widthRatio = screenSize.x / (float) cameraResolution.y;
        // Example: a 1080x2160 screen with a 1920x1080 camera resolution gives widthRatio
        // 1080/1080 = 1.0 and heightRatio 2160/1920 = 1.125.
        this.heightRatio = screenSize.y / (float) cameraResolution.x;
        //judge for previewRectOnScreen is null
        if (WbCloudOcrSDK.getInstance().getPreviewRectOnScreen() == null) {
            // Without the on-screen preview rectangle there is no capture area yet, so the frame
            // is skipped and the next one admitted.
            resumeDetection();
            return;
        }

        // Bank cards and the other documents get differently shaped capture rectangles from
        // CameraGlobalDataUtils.
        if (isBankCard) {
            previewCaptureRect = cameraUtils.getPreviewCaptureRectForBankCard(widthRatio, heightRatio);
        } else {
            previewCaptureRect = cameraUtils.getPreviewCaptureRectForIdCard(widthRatio, heightRatio);
        }
        WLogger.d(TAG, "nativeDetect screenSize:" + screenSize.toString() + "  预览width:" + w + " height:" + h);
        WLogger.d(TAG, "nativeDetect previewCaptureRect:" + previewCaptureRect.toString());

        //YUV to RGB
        detectStartTime = System.currentTimeMillis();
        // The native side converts the NV21 frame within previewCaptureRect. nativeBlurDetect and
        // the card detectors below take no image argument, so they work on the image kept natively
        // from this call and must run after it.
        ScanRecNative.nativeYUV2RGB(data, w, h, previewCaptureRect.left, previewCaptureRect.top,
                previewCaptureRect.right, previewCaptureRect.bottom);
        long startTime1 = System.currentTimeMillis();
        WLogger.d(TAG, "【第" + frameIndex + "帧】nativeYUV2RGB: " + (startTime1 - detectStartTime));
        // blur detect
        int[] fourCornerPoints = new int[8];
        startTime1 = System.currentTimeMillis();
        this.blurValue = ScanRecNative.nativeBlurDetect();
        long startTime = System.currentTimeMillis();
        WLogger.d(TAG, "【第" + frameIndex + "帧】nativeBlurDetect[" + this.blurValue + "]:" + (startTime - startTime1));

        // Frames scoring below blurThreshold skip corner detection; a score equal to the threshold
        // passes.
        if (this.blurValue >= blurThreshold) {
            startTime1 = System.currentTimeMillis();
            if (isBankCard) {
                ScanRecNative.nativeBankCardDetect(fourCornerPoints, 1.5, 2.0);
            } else {
                ScanRecNative.nativeIDCardDetect(fourCornerPoints, 1.5, 2.0);
            }
            startTime = System.currentTimeMillis();
            WLogger.d(TAG, "nativeIDCardDetect:" + (startTime - startTime1));
            // The detector's output array starts zeroed, and a non-zero first x coordinate is
            // taken as a found card.
            if (fourCornerPoints[0] != 0) {
                detectedCorners = new Point[]{
                        new Point(fourCornerPoints[0], fourCornerPoints[1]),
                        new Point(fourCornerPoints[2], fourCornerPoints[3]),
                        new Point(fourCornerPoints[4], fourCornerPoints[5]),
                        new Point(fourCornerPoints[6], fourCornerPoints[7])};

                // Calculate the area enclosed by the 4 detected border points, to compare it with the preview capture area
                double d2_1 = Utils.distanceOf2Points(detectedCorners[0], detectedCorners[1]);
                double d2_3 = Utils.distanceOf2Points(detectedCorners[1], detectedCorners[2]);
                double d4_3 = Utils.distanceOf2Points(detectedCorners[2], detectedCorners[3]);
                double d4_1 = Utils.distanceOf2Points(detectedCorners[3], detectedCorners[0]);
                // Heron-style formula estimating the area of the quadrilateral
                double halfPerimeter = (d2_1 + d2_3 + d4_3 + d4_1) / 2;
                // Worked example: an axis-aligned 300x200 card gives sides 300, 200, 300, 200, a
                // half-perimeter of 500 and sqrt(200*300*200*300) = 60000, exactly its area;
                // skewed shapes give an approximation.
                double areaOfDetectedRect = Math.sqrt((halfPerimeter - d2_1) * (halfPerimeter - d2_3) * (halfPerimeter - d4_3) * (halfPerimeter - d4_1));

                // Ratio of the detected area to the preview capture area
                previewArea = previewCaptureRect.width() * previewCaptureRect.height();
                // Continuing the example, a 400x300 capture rectangle gives 60000/120000 = 0.5,
                // which passes whenever sizePercentThreshold is 0.5 or lower.
                double realPercent = areaOfDetectedRect / previewArea;

                long startTime4 = System.currentTimeMillis();
                WLogger.d(TAG, "   realPercent is " + realPercent + "  耗时 " + (startTime4 - startTime));
                // A card that is too small grows its own streak while the other counters reset.
                // The tip asking the user to come closer fires only on the frame where
                // tooSmallCount equals frameCountLimit, not on later frames of the same streak.
                if (realPercent < sizePercentThreshold) {
                    WLogger.d(TAG, frameIndex + ",当前宽占比太小:" + realPercent);
                    blurFrameCount = 0;
                    missingBorderCount = 0;
                    okFrameCount = 0;
                    tooSmallCount += 1;
                    if (activity.canShowTip() && tooSmallCount == frameCountLimit) {
                        showTip("请靠近一点");
                    }
                    resumeDetection();
                    return;
                }

                // count frames whose card area is large enough
                validFrameCountValue++;

                // Once tips are allowed, the activity is told a card is in view.
                if (activity.canShowTip()) {
                    WLogger.d(TAG, "2秒后可以改变了");
                    activity.setCardFound(true);
                }

                blurFrameCount = 0;
                missingBorderCount = 0;
                tooSmallCount = 0;
                okFrameCount += 1;
                if (okFrameCount >= 2) {// Detected 2 frames to start uploading
                    WLogger.d(TAG, "okCount>=2才能上传");
                    // Marks the SDK as finished before uploading. detectable is not reset on this
                    // path, so no further frames are analysed unless the save fails, a bank number
                    // is rejected, or serverFailCallback("1") runs.
                    WbCloudOcrSDK.getInstance().setHasFinishReturn(true);
                    WLogger.d(TAG, "idcard离线检测成功耗时：" + (System.currentTimeMillis() - activity.scanStartTime));
                    // Dispatch on cardMode; each saveAndUpload method falls back to
                    // resumeDetection when the JPEG cannot be written.
                    if (cardMode == 0) {
                        saveAndUploadIdCard(data);
                    } else if (cardMode == 1) {
                        saveAndUploadBankCard(data);
                    } else if (cardMode == 2) {
                        saveAndUploadDriverLicense(data);
                    } else if (cardMode == 3) {
                        saveAndUploadVehicleLicense(data);
                    }
                } else {
                    resumeDetection();
                }
                return;
            } else {
                // No border found: the tip text depends on bank versus other cards, on the side
                // the activity is showing and, for non-bank cards, on whether the SDK is in ID
                // card or vehicle mode, with the driver licence text as the fallback.
                WLogger.d(TAG, "找不到边框");
                blurFrameCount = 0;
                missingBorderCount += 1;
                tooSmallCount = 0;
                okFrameCount = 0;
                if (activity.canShowTip() && missingBorderCount == frameCountLimit) {
                    if (!isBankCard) {
                        if (activity.isFrontSide()) {
                            if (WbCloudOcrSDK.getInstance().isIDCard()) {
                                showTip("请将人像面对齐边框，避免反光");
                            } else if (WbCloudOcrSDK.getInstance().isVehicle()) {
                                showTip("请将行驶证正页对齐边框，避免反光");
                            } else {
                                showTip("请将驾驶证对齐边框，避免反光");
                            }
                        } else {
                            if (WbCloudOcrSDK.getInstance().isIDCard()) {
                                showTip("请将国徽面对齐边框，避免反光");
                            } else if (WbCloudOcrSDK.getInstance().isVehicle()) {
                                showTip("请将行驶证副页对齐边框，避免反光");
                            } else {
                                showTip("请将驾驶证对齐边框，避免反光");
                            }
                        }
                    } else {
                        String tipInfo = "请将银行卡对齐边框，避免反光";
                        showTip(tipInfo);
                    }
                }
                resumeDetection();
                return;
            }
        } else {//blur value small than threshold
            WLogger.d(TAG, frameIndex + "图片模糊   " + this.blurValue);
            // Blurred frame: the same streak rule as the other branches, with its own tip at
            // frameCountLimit.
            this.blurFrameCount += 1;
            missingBorderCount = 0;
            tooSmallCount = 0;
            okFrameCount = 0;
            if (activity.canShowTip() && blurFrameCount == frameCountLimit) {
                String tipInfo = "请重新对准，避免模糊及反光";
                showTip(tipInfo);
            }
            resumeDetection();
            return;
        }
    }


    /**
     * bank card photo time to upload
     */
    public final void saveAndUploadBankCard(byte[] data) {
        // The bank flow always writes and uploads the front file.
        boolean state = saveYuvToJpeg(data, frontImageFile);
        if (state) {
            uploadBankCard(frontImageFile);
        } else {
            resumeDetection();
        }
    }

    /**
     * bank put the data to server
     */
    public final void uploadBankCard(File mFile) {
        // Sends the JPEG with the app id and order number joined into the Tag_orderNo query value.
        // A null response counts as an internal error with retry type "1", which resumes scanning.
        // A transport failure uses type "0", which hands the error to the activity.
        requestStartTime = System.currentTimeMillis();
        GetBankCardResult.requestExec(WbCloudOcrSDK.getInstance().getWeOkHttp(), "api/bankcardocrapp/upload?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo(), mFile, new WeReq.Callback<GetBankCardResult.GetBankCardResultResponse>() {
            @Override
            public void onStart(WeReq weReq) {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(WeReq request, GetBankCardResult.GetBankCardResultResponse response) {
                Log.d(TAG, "onFinish onSuccess");
                responseTime = System.currentTimeMillis();
                if (response != null) {
                    processBankCardResult(response, response.result);
                } else {
                    sdk.setErrorCode("-30000");
                    sdk.setErrorMsg("内部服务异常");
                    WLogger.i(TAG, "内部服务异常");
                    serverFailCallback("1");
                }
            }

            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {
                Log.d(TAG, "onFinish onFailed");
                responseTime = System.currentTimeMillis();
                sdk.setErrorCode("100101");
                sdk.setErrorMsg("网络出小差啦");
                WLogger.i(TAG, "user no net！" + s);
                serverFailCallback("0");
            }
        });
    }

    /**
     * Process return for bank card
     *
     * @param baseResponse param
     * @param result       param
     */
    public final void processBankCardResult(BaseResponse baseResponse, ResultOfBank result) {
        // Code "0" with a result means success. A card number that is empty or not 16 or 19
        // characters long is accepted only if it equals the previously rejected one. Example: a
        // first reply "1234" is stored and scanning resumes; a second "1234" falls through to
        // fillBankCardResult, while "12345" replaces it and resumes again. Any other code forwards
        // the server's retry value, defaulting to "1".
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {
                WLogger.d(TAG, "卡号 is " + result.bankcardNo);
                if (TextUtils.isEmpty(result.bankcardNo) || (result.bankcardNo.length() != 16 && result.bankcardNo.length() != 19)) {
                    if (bankCardResult == null) {
                        bankCardResult = new EXBankCardResult();
                        bankCardResult.bankcardNo = result.bankcardNo;
                        resumeDetection();
                        return;
                    } else if (!TextUtils.equals(bankCardResult.bankcardNo, result.bankcardNo)) {
                        bankCardResult.bankcardNo = result.bankcardNo;
                        resumeDetection();
                        return;
                    }
                }
                fillBankCardResult(baseResponse, result);
            } else {
                Log.d(TAG, "onFinish onSuccess code=" + baseResponse.code);
                sdk.setErrorCode(baseResponse.code);
                sdk.setErrorMsg(baseResponse.msg);
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    String retry = result.retry;
                    serverFailCallback(retry);
                } else {
                    Log.d(TAG, "onFinish result.retry ----");
                    serverFailCallback("1");
                }
            }
        } else {
            sdk.setErrorCode("-30000");
            sdk.setErrorMsg("baseResponse code is null");
            serverFailCallback("1");
        }
    }

    /**
     * id card photo time to upload
     */
    public final void saveAndUploadIdCard(byte[] data) {
        // cardType "0" marks the front side and "1" the back. uploadIdCard pushes it into Param,
        // and the file for the current side is written and uploaded.
        cardType = activity.isFrontSide() ? "0" : "1";
        if (activity.isFrontSide()) {
            boolean state = saveYuvToJpeg(data, frontImageFile);
            if (state) {
                uploadIdCard(frontImageFile);
            } else {
                resumeDetection();
            }
        } else {
            boolean state = saveYuvToJpeg(data, backImageFile);
            if (state) {
                uploadIdCard(backImageFile);
            } else {
                resumeDetection();
            }
        }

    }

    /**
     * Put id card data to server
     *
     * @param mFile file
     */
    public final void uploadIdCard(File mFile) {
        // Param's ocrId picks the request: empty means GetIDCardResultFirst, otherwise
        // GetIDCardResultSecond. processIdCardResult stores ocrId only in Normal mode, so only
        // there does the next upload use the second request. Both requests pass the config's crop
        // flag and share the bank upload's null-response and failure handling.
        requestStartTime = System.currentTimeMillis();
        Param.setCardType(cardType);
        if (!TextUtils.isEmpty(Param.getOcrId())) {//second time
            GetIDCardResultSecond.requestExec(WbCloudOcrSDK.getInstance().getWeOkHttp(), "api/ocrapp/upload?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo() + "", mFile, WbCloudOcrConfig.getInstance().isRetCrop(), new WeReq.Callback<GetIDCardResultSecond.GetIDCardResultSecondResponse>() {
                @Override
                public void onStart(WeReq weReq) {

                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(WeReq request, GetIDCardResultSecond.GetIDCardResultSecondResponse response) {
                    responseTime = System.currentTimeMillis();
                    WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                    if (response != null) {
                        processIdCardResult(response, response.result);
                    } else {
                        sdk.setErrorCode("-30000");
                        sdk.setErrorMsg("内部服务异常");
                        WLogger.i(TAG, "baseResponse is null！");
                        serverFailCallback("1");
                    }
                }

                @Override
                public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {
                    responseTime = System.currentTimeMillis();
                    WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                    sdk.setErrorCode("100101");
                    sdk.setErrorMsg("网络出小差啦");
                    serverFailCallback("0");
                }
            });
        } else {
            // The first time upload
            GetIDCardResultFirst.requestExec(WbCloudOcrSDK.getInstance().getWeOkHttp(), "api/ocrapp/upload?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo() + "", mFile, WbCloudOcrConfig.getInstance().isRetCrop(), new WeReq.Callback<GetIDCardResultFirst.GetIDCardResultFirstResponse>() {
                @Override
                public void onStart(WeReq weReq) {

                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(WeReq request, GetIDCardResultFirst.GetIDCardResultFirstResponse response) {
                    responseTime = System.currentTimeMillis();
                    if (response != null) {
                        processIdCardResult(response, response.result);
                        WLogger.d(TAG, "网络返回数据处理：" + (System.currentTimeMillis() - responseTime));

                    } else {
                        sdk.setErrorCode("-30000");
                        sdk.setErrorMsg("内部服务异常");
                        WLogger.i(TAG, "baseResponse is null！");
                        serverFailCallback("1");
                    }
                }

                @Override
                public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {
                    responseTime = System.currentTimeMillis();
                    sdk.setErrorCode("100101");
                    sdk.setErrorMsg("网络出小差啦");
                    serverFailCallback("0");
                }
            });
        }
    }

    /**
     * Handle idcard type return server data
     *
     * @param baseResponse param
     * @param result       param
     */
    public final void processIdCardResult(BaseResponse baseResponse, Result result) {
        // On success the SDK error fields take the server's code and message, and type records the
        // mode: 0 for Normal, 1 for FrontSide, 2 for any other. Only the current side's fields are
        // written, and the other side's fields in idCardResult are left as they were.
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {
                sdk.setErrorCode(baseResponse.code);
                sdk.setErrorMsg(baseResponse.msg);
                //first return info
                if (WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal)) {
                    // Saving ocrId here routes the next ID card upload to the second request.
                    Param.setOcrId(result.ocrId);
                    idCardResult.type = 0;
                } else if (WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)) {
                    idCardResult.type = 1;
                } else {
                    idCardResult.type = 2;
                }
                // callback relevant data
                if (activity.isFrontSide()) {
                    idCardResult.frontFullImageSrc = frontImageFile.getAbsolutePath();
                    idCardResult.name = result.name;
                    idCardResult.sex = result.sex;
                    idCardResult.nation = result.nation;
                    idCardResult.birth = result.birth;
                    idCardResult.address = result.address;
                    idCardResult.cardNum = result.idcard;
                    idCardResult.frontWarning = result.warning;
                    idCardResult.frontMultiWarning = result.multiWarning;
                    idCardResult.frontClarity = result.clarity;
                    idCardResult.frontCrop = result.frontCrop;
                } else {
                    idCardResult.backFullImageSrc = backImageFile.getAbsolutePath();
                    idCardResult.office = result.authority;
                    idCardResult.validDate = result.validDate;
                    idCardResult.backWarning = result.warning;
                    idCardResult.backMultiWarning = result.multiWarning;
                    idCardResult.backClarity = result.clarity;
                    idCardResult.backCrop = result.backCrop;
                }
                idCardResult.sign = result.sign;
                idCardResult.orderNo = result.orderNo;
                idCardResult.ocrId = result.ocrId;
                activity.onRecognitionSuccess();
                WLogger.d(TAG, "总共耗时:" + (System.currentTimeMillis() - activity.scanStartTime));
            } else {
                // Failure routing matches processBankCardResult: the server's retry value, or "1"
                // when it is absent, goes to serverFailCallback.
                WLogger.d(TAG, Build.MODEL + "_NO1_第 " + validFrameCountValue + "帧后台返回的结果是" + baseResponse.msg);
                sdk.setErrorCode(baseResponse.code);
                sdk.setErrorMsg(baseResponse.msg);
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    String retry = result.retry;
                    serverFailCallback(retry);
                } else {
                    serverFailCallback("1");
                }
            }
        } else {
            sdk.setErrorCode("-30000");
            sdk.setErrorMsg("baseResponse code is null");
            serverFailCallback("1");
        }
    }

    // Driver's license photo time to upload
    public final void saveAndUploadDriverLicense(byte[] data) {
        // Driver licences use only the front file.
        boolean state = saveYuvToJpeg(data, frontImageFile);
        if (state) {
            uploadDriverLicense(frontImageFile);
        } else {
            resumeDetection();
        }
    }

    /**
     * Driver's license put the data to server
     *
     * @param mFile file
     */
    public final void uploadDriverLicense(File mFile) {
        requestStartTime = System.currentTimeMillis();
        // The error mapping is the same as for the bank upload: a null response leads to "1" and a
        // transport failure to "0".
        GetDriverLicenseResult.requestExec(WbCloudOcrSDK.getInstance().getWeOkHttp(), "api/driverlicenseocrapp/upload?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo() + "", mFile, new WeReq.Callback<GetDriverLicenseResult.GetDriverLicenseResultResponse>() {
            @Override
            public void onStart(WeReq weReq) {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(WeReq request, GetDriverLicenseResult.GetDriverLicenseResultResponse response) {
                responseTime = System.currentTimeMillis();
                if (response != null) {
                    processDriverLicenseResult(response, response.result);
                } else {
                    sdk.setErrorCode("-30000");
                    sdk.setErrorMsg("内部服务异常");
                    WLogger.i(TAG, "内部服务异常");
                    serverFailCallback("1");
                }
            }

            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int errCode, String errDesc, IOException e) {
                responseTime = System.currentTimeMillis();
                sdk.setErrorCode("100101");
                sdk.setErrorMsg("网络出小差啦");
                WLogger.i(TAG, "user no net！" + errDesc);
                serverFailCallback("0");
            }
        });
    }

    /**
     * Process return for driver's license
     *
     * @param baseResponse param
     * @param result       param
     */
    public final void processDriverLicenseResult(BaseResponse baseResponse, ResultOfDriverLicense result) {
        // Unlike the ID and vehicle flows, the reply object itself, with imageSrc pointed at the
        // front file, is handed to the SDK instead of being copied into a holder.
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {
                WLogger.d(TAG, "驾驶证 is " + result.toString());
                result.imageSrc = frontImageFile.getAbsolutePath();
                WbCloudOcrSDK.getInstance().setDriverLicenseResult(result);
                WbCloudOcrSDK.getInstance().setErrorCode(baseResponse.code);
                WbCloudOcrSDK.getInstance().setErrorMsg(baseResponse.msg);
                activity.onRecognitionSuccess();
            } else {
                sdk.setErrorCode(baseResponse.code);
                sdk.setErrorMsg(baseResponse.msg);
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    String retry = result.retry;
                    serverFailCallback(retry);
                } else {
                    serverFailCallback("1");
                }
            }
        } else {
            sdk.setErrorCode("-30000");
            sdk.setErrorMsg("baseResponse code is null");
            serverFailCallback("1");
        }
    }

    // The vehicle license photo time to upload
    public final void saveAndUploadVehicleLicense(byte[] data) {
        // Vehicle sides are "1" for front and "2" for back, unlike cardType's "0" and "1".
        vehicleLicenseSide = activity.isFrontSide() ? "1" : "2";
        if (activity.isFrontSide()) {
            boolean state = saveYuvToJpeg(data, frontImageFile);
            if (state) {
                uploadVehicleLicense(frontImageFile);
            } else {
                resumeDetection();
            }
        } else {
            boolean state = saveYuvToJpeg(data, backImageFile);
            if (state) {
                uploadVehicleLicense(backImageFile);
            } else {
                resumeDetection();
            }
        }

    }

    // vehicle license put the data to server
    public final void uploadVehicleLicense(File mFile) {
        // Same first/second request choice as uploadIdCard, keyed on Param's ocrId, which
        // processVehicleLicenseResult sets only in VehicleLicenseNormal mode.
        requestStartTime = System.currentTimeMillis();
        Param.setVehicleLicenseSide(vehicleLicenseSide);
        if (!TextUtils.isEmpty(Param.getOcrId())) {//second time
            GetVehicleLicenseResultSecond.requestExec(WbCloudOcrSDK.getInstance().getWeOkHttp(), "api/vehiclelicenseocrapp/upload?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo() + "", mFile, new WeReq.Callback<GetVehicleLicenseResultSecond.GetVehicleLicenseResultResponse>() {
                @Override
                public void onStart(WeReq weReq) {

                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(WeReq request, GetVehicleLicenseResultSecond.GetVehicleLicenseResultResponse response) {
                    responseTime = System.currentTimeMillis();
                    WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                    if (response != null) {
                        processVehicleLicenseResult(response, response.result);
                    } else {
                        sdk.setErrorCode("-30000");
                        sdk.setErrorMsg("内部服务异常");
                        WLogger.i(TAG, "baseResponse is null！");
                        serverFailCallback("1");
                    }
                }

                @Override
                public void onFailed(WeReq weReq, WeReq.ErrType errType, int errCode, String errDesc, IOException e) {
                    responseTime = System.currentTimeMillis();
                    WLogger.d(TAG, "网络返回数据时刻耗时：" + (responseTime - requestStartTime));
                    sdk.setErrorCode("100101");
                    sdk.setErrorMsg("网络出小差啦");
                    serverFailCallback("0");
                }
            });
        } else {
            // First time upload
            GetVehicleLicenseResultFirst.requestExec(WbCloudOcrSDK.getInstance().getWeOkHttp(), "api/vehiclelicenseocrapp/upload?Tag_orderNo=" + Param.getAppId() + Param.getOrderNo() + "", mFile, new WeReq.Callback<GetVehicleLicenseResultFirst.GetVehicleLicenseResultResponse>() {
                @Override
                public void onStart(WeReq weReq) {

                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(WeReq request, GetVehicleLicenseResultFirst.GetVehicleLicenseResultResponse response) {
                    responseTime = System.currentTimeMillis();
                    if (response != null) {
                        processVehicleLicenseResult(response, response.result);
                        WLogger.d(TAG, "网络返回数据处理：" + (System.currentTimeMillis() - responseTime));
                    } else {
                        sdk.setErrorCode("-30000");
                        sdk.setErrorMsg("内部服务异常");
                        WLogger.i(TAG, "baseResponse is null！");
                        serverFailCallback("1");
                    }
                }

                @Override
                public void onFailed(WeReq weReq, WeReq.ErrType errType, int errCode, String errDesc, IOException e) {
                    responseTime = System.currentTimeMillis();
                    sdk.setErrorCode("100101");
                    sdk.setErrorMsg("网络出小差啦");
                    serverFailCallback("0");
                }
            });
        }
    }

    //Process return for vehicle license
    public final void processVehicleLicenseResult(BaseResponse baseResponse, VehicleLicenseResult result) {
        // On success orderNo is always written back to Param, so later uploads tag their request
        // with the server's order number. The side reported by the server, not the activity, picks
        // the holder and image file that are filled.
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {

                sdk.setErrorCode(baseResponse.code);
                sdk.setErrorMsg(baseResponse.msg);
                //The first return
                if (WbCloudOcrSDK.getInstance().getModeType().equals(WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal)) {
                    Param.setOcrId(result.ocrId);
                }
                Param.setOrderNo(result.orderNo);
                //callback relevant data
                if (result.vehicleLicenseSide.equals("1")) {
                    Log.d(TAG, "驾驶证结果正页:" + result.toString());
                    vehicleLicenseOriginal.orderNo = result.orderNo;
                    vehicleLicenseOriginal.ocrId = result.ocrId;
                    vehicleLicenseOriginal.sign = result.sign;
                    vehicleLicenseOriginal.imageSrc = frontImageFile.getAbsolutePath();
                    vehicleLicenseOriginal.plateNo = result.plateNo;
                    vehicleLicenseOriginal.vehicleType = result.vehicleType;
                    vehicleLicenseOriginal.owner = result.owner;
                    vehicleLicenseOriginal.address = result.address;
                    vehicleLicenseOriginal.useCharacter = result.useCharacter;
                    vehicleLicenseOriginal.model = result.model;
                    vehicleLicenseOriginal.vin = result.vin;
                    vehicleLicenseOriginal.engineNo = result.engineNo;
                    vehicleLicenseOriginal.registeDate = result.registeDate;
                    vehicleLicenseOriginal.issueDate = result.issueDate;
                    vehicleLicenseOriginal.licenseStamp = result.licenseStamp;
                } else {
                    Log.d(TAG, "驾驶证结果副页:" + result.toString());
                    vehicleLicenseTranscript.orderNo = result.orderNo;
                    vehicleLicenseTranscript.ocrId = result.ocrId;
                    vehicleLicenseTranscript.sign = result.sign;
                    vehicleLicenseTranscript.imageSrc = backImageFile.getAbsolutePath();
                    vehicleLicenseTranscript.authorizedCarryCapacity = result.authorizedCarryCapacity;
                    vehicleLicenseTranscript.authorizedLoadQuality = result.authorizedLoadQuality;
                    vehicleLicenseTranscript.fileNumber = result.fileNumber;
                    vehicleLicenseTranscript.total = result.total;
                    vehicleLicenseTranscript.inspectionRecord = result.inspectionRecord;
                    vehicleLicenseTranscript.externalDimensions = result.externalDimensions;
                    vehicleLicenseTranscript.totalQuasiTractionMass = result.totalQuasiTractionMass;
                    vehicleLicenseTranscript.curbWeright = result.curbWeright;
                    vehicleLicenseTranscript.licensePlateNum = result.licensePlateNum;
                }
                activity.onRecognitionSuccess();
                WLogger.d(TAG, "总共耗时:" + (System.currentTimeMillis() - activity.scanStartTime));
            } else {
                WLogger.d(TAG, Build.MODEL + "_NO1_第 " + validFrameCountValue + "帧后台返回的结果是" + baseResponse.msg);
                sdk.setErrorCode(baseResponse.code);
                sdk.setErrorMsg(baseResponse.msg);
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    String retry = result.retry;
                    serverFailCallback(retry);
                } else {
                    serverFailCallback("1");
                }
            }
        } else {
            sdk.setErrorCode("-30000");
            sdk.setErrorMsg("baseResponse code is null");
            serverFailCallback("1");
        }
    }

    /**
     * "1" re-enables detection and shows the SDK error message as a tip. Any other value,
     * including "0" from transport failures and other retry values from the server, goes to
     * activity.onUploadFailed with that message. Callers set the SDK error code and message first
     * because this reads them back.
     */
    public final void serverFailCallback(String errType) {
        if ("1".equals(errType)) {
            detectable = true;
            showTip(sdk.getErrorMsg());
        } else {
            Log.d(TAG, "serverFailCallback onFinish not 1");
            activity.onUploadFailed(sdk.getErrorMsg());
        }
    }

    /**
     * Display different prompts based on test status
     *
     * @param tipInfo param
     */
    public final void showTip(final String tipInfo) {
        // Ignores a tip equal to the one already on screen, and any tip arriving while tipShowable
        // is false. The view update runs on the UI thread, which also locks further tips and, when
        // a previewHandler exists, schedules resetTipRunnable after timeLimit ms.
        if (!maskView.getTipInfo().equals(tipInfo) && tipShowable) {
            ThreadOperate.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    maskView.setTipInfo(tipInfo);
                    maskView.invalidate();
                    tipShowable = false;
                    if (previewHandler != null) {
                        previewHandler.postDelayed(resetTipRunnable, timeLimit);
                    }
                }
            });
        }
    }

    /**
     * Releases the tip lock; showTip posts it with a delay on previewHandler.
     */
    public Runnable resetTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipShowable = true;
        }
    };

    /**
     * Allow the next preview frame to be analysed
     */
    public final void resumeDetection() {
        // Called on every exit of analyzeFrame that does not start an upload, and when a save
        // fails or a bank number is rejected.
        detectable = true;
    }

    /**
     * Byte[] to bitmap(jpg)
     *
     * @param data YUV byte from camera; the file jpg ready to to save
     */
    public final boolean saveYuvToJpeg(byte[] data, File jpgFile) {
        // Treats data as an NV21 frame of cameraResolution.x by cameraResolution.y. Bank frames
        // are rotated first, so width and height swap, e.g. 1920x1080 becomes 1080x1920. Returns
        // false when the file cannot be opened or closed, and the callers then resume detection
        // instead of uploading.
        long startTime = System.currentTimeMillis();
        int width = cameraResolution.x;
        int height = cameraResolution.y;
        if (isBankCard) {
            long startTime1 = System.currentTimeMillis();
            byte result[] = rotateYuv(data, width, height);
            WLogger.d("vvi", "rotate YUV" + (System.currentTimeMillis() - startTime1));
            data = result;
            width = cameraResolution.y;
            height = cameraResolution.x;
        }

        Rect rect = new Rect(0, 0, width, height);
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);

        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(jpgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Compresses the whole frame, not the capture rectangle, at JPEG quality 40.
        yuvImage.compressToJpeg(rect, 40, fileOutputStream);
        try {
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        WLogger.d(TAG, " getBitMapFile[" + jpgFile.length() / 1024 + "KB]:" + (System.currentTimeMillis() - startTime));
        return true;
    }

    /**
     * <pre>
     * Rotate the raw YUV preview image by 90 degrees:
     * the Y plane is copied column by column, then the interleaved chroma plane
     * is written from the end of the output buffer.
     *
     * input: data, raw YUV byte; srcWidth ,srcHeight, YUV width and height
     * return: rotated byte[]
     * </pre>
     */
    public final byte[] rotateYuv(byte[] data, int srcWidth, int srcHeight) {
        // Worked example for a 4x2 frame: uvStart is 8 and the output holds 12 bytes. The Y loop
        // reads each source column bottom to top, giving out[0]=data[4], out[1]=data[0],
        // out[2]=data[5], out[3]=data[1], which turns the image clockwise.
        int count = 0;
        int uvStart = (srcWidth * srcHeight);
        int returnCount = (uvStart) * 3 / 2 - 1;
        byte[] reverseData = new byte[(uvStart) * 3 / 2];
        //first traversal Y
        for (int i = 0; i < srcWidth; i++) {
            for (int j = srcHeight - 1; j >= 0; j--) {
                reverseData[count] = data[j * srcWidth + i];
                count++;
            }
        }
        //y traversed, traversed uv now
        for (int i = srcWidth - 1; i > 0; i -= 2) {
            for (int j = 0; j < srcHeight / 2; j++) {
                reverseData[returnCount] = data[uvStart + j * srcWidth + i];
                returnCount--;
                reverseData[returnCount] = data[uvStart + j * srcWidth + (i - 1)];
                returnCount--;
            }
        }
        return reverseData;
    }

}
