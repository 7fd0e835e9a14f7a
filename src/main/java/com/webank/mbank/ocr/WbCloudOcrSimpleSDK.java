/*
 * Runs a camera-frame OCR session for ID cards, bank cards, driver licenses and vehicle licenses.
 * init checks the caller's parameters into the shared Param store, builds the HTTP client and
 * starts a login that stores a CSRF token. The host then feeds preview frames, and the decode
 * thread checks them one at a time for blur, border and size. After two passing frames in a row,
 * the frame is saved as a JPEG and uploaded for the current ocrType, and the response handlers
 * turn the reply into listener callbacks.
 */
package com.webank.mbank.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.bugly.webank.crashreport.CrashReport;
import com.tencent.fujikoli.recdetectdemo.Jni.ScanRecNative;
import com.webank.mbank.ocr.WbCloudOcrSDK.PullCdnCallback;
import com.webank.mbank.ocr.WbCloudOcrSDK.WBOCRTYPEMODE;
import com.webank.mbank.ocr.contants.WbCloudOcrError;
import com.webank.mbank.ocr.listeners.WbCloudOcrRecognizedResultListener;
import com.webank.mbank.ocr.listeners.WbCloudSimpleOcrLoginResult;
import com.webank.mbank.ocr.listeners.WbCloudSimpleOcrProgressListener;
import com.webank.mbank.ocr.listeners.WbCloudSimpleOcrWarningListener;
import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.net.GetBankCardResult;
import com.webank.mbank.ocr.net.GetDriverLicenseResult;
import com.webank.mbank.ocr.net.GetIDCardResultFirst;
import com.webank.mbank.ocr.net.GetIDCardResultSecond;
import com.webank.mbank.ocr.net.GetVehicleLicenseResultFirst;
import com.webank.mbank.ocr.net.GetVehicleLicenseResultSecond;
import com.webank.mbank.ocr.net.LoginRequest;
import com.webank.mbank.ocr.net.Param;
import com.webank.mbank.ocr.net.Result;
import com.webank.mbank.ocr.net.ResultOfBank;
import com.webank.mbank.ocr.net.ResultOfDriverLicense;
import com.webank.mbank.ocr.net.VehicleLicenseResult;
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.ocr.tools.CameraGlobalDataUtils;
import com.webank.mbank.ocr.tools.DeviceInfoReporter;
import com.webank.mbank.ocr.tools.Utils;
import com.webank.mbank.ocr.tools.WbCloudOcrConfig;
import com.webank.mbank.wehttp2.WeLog;
import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;
import com.webank.normal.tools.WLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One shared instance from getInstance. The fields below hold session state that is read and
 * written from the caller's thread, the decode thread and the network callbacks.
 */
public class WbCloudOcrSimpleSDK {
    public static final String TAG = WbCloudOcrSimpleSDK.class.getSimpleName();
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object.
     * quitRecoginize sets it back to null, so the next getInstance builds a new object while older
     * references still point at the old one.
     */
    public static volatile WbCloudOcrSimpleSDK instance = null;

    /**
     * These listeners are captured on the first frame of a session, when needListenerInit is true.
     * The listener arguments of later frames are ignored until the session resets.
     */
    public WbCloudSimpleOcrProgressListener progressListener;
    public WbCloudSimpleOcrWarningListener warningListener;
    public WbCloudOcrRecognizedResultListener resultListener;
    public WbCloudSimpleOcrLoginResult loginListener;

    /**
     * Card kind of the current session. It picks the blur threshold, the saved file name, the
     * upload endpoint and how the server result is mapped.
     */
    public WBOCRTYPEMODE ocrType;

    /**
     * Orientation captured at session start. During detection it chooses between the bank-card and
     * ID-card native border detectors, and in saveYuvToJpeg it decides whether the frame is
     * rotated 90 degrees before compression.
     */
    public boolean isPortrait;
    /**
     * Preview size in camera pixels. Detection divides the screen size by these values with the
     * axes crossed: preview height goes against screen x, and preview width against screen y.
     */
    public int previewWidth;
    public int previewHeight;
    public WeOkHttp httpClient;
    /**
     * Number of failing frames in a row of one kind (blurry, no border, too small) before the
     * progress listener is told. With the default 5, the fifth blurry frame in a row triggers the
     * first blur notice.
     */
    public int frameCount = 5;

    /**
     * Gate for the decode thread. A frame is only posted while this is true, and posting sets it
     * false, so at most one frame is in flight. A rejected frame reopens it through
     * resetForNextFrame; an uploaded frame keeps it closed until the server response is handled.
     */
    public boolean readyForNextFrame = true;

    /**
     * Directory for saved JPEGs, set at the end of init from the app's files directory with an
     * ocr/ suffix. createImageFile appends the file name directly, so the trailing slash is
     * required.
     */
    public String cacheDir;

    /**
     * True when the next frame starts a new session: that frame captures listeners and preview
     * settings, zeroes the counters and restarts the warm-up clock. It is cleared on that first
     * frame and set again after a final result or a final error.
     */
    public boolean needListenerInit = true;
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    public CameraGlobalDataUtils globalDataUtils;

    /**
     * Minimum blur score a frame must reach to go on to border detection. initConfigAndLogin
     * writes the defaults on every init, so values set before init are overwritten.
     */
    public float idCardBlur;
    public float bankCardBlur;
    /**
     * Minimum ratio of the detected card area to the capture-rectangle area, 0.4 by default.
     */
    public float sizePercent;

    /**
     * Streak counters. Each frame outcome increments one of them and zeroes the others, so each
     * counts only an unbroken run of the same outcome.
     */
    public int blurFailCount;
    public int borderMissCount;
    public int smallRatioCount;
    /**
     * Frames in a row that passed the blur, border and size checks. A second such frame triggers
     * the upload.
     */
    public int stableFrameCount;

    /**
     * Time of the session's first frame. Frames that arrive within 300 ms of it are dropped.
     */
    public long startTime;

    /**
     * JPEG written for the frame being uploaded. The response handlers report its absolute path in
     * the result, so it must stay set until the response arrives.
     */
    public File imageFile;

    /**
     * Created in initConfigAndLogin and handed to DeviceInfoReporter. Both of its branches send
     * the same login request.
     */
    public PullCdnCallback pullCdnCallback;

    /**
     * Earlier bank card candidate that handleBankCardResponse checks when a recognized number has
     * an unexpected length.
     */
    public EXBankCardResult pendingBankCardResult;

    public void setTimeLimit(int timeLimit) {
    }

    /**
     * Takes effect only if called after init, because initConfigAndLogin writes the default on
     * every init.
     */
    public void setIdCardBlur(float idCardBlur) {
        this.idCardBlur = idCardBlur;
    }

    public void setBankCardBlur(float bankCardBlur) {
        this.bankCardBlur = bankCardBlur;
    }

    public void setSizePercent(float sizePercent) {
        this.sizePercent = sizePercent;
    }

    /**
     * init does not reset this value, so a value set here carries over to later sessions.
     */
    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * Double-checked locking. The first check without the lock avoids taking the class lock on
     * every call, and the second check inside the lock stops two threads that both saw null from
     * building two instances.
     */
    public static WbCloudOcrSimpleSDK getInstance() {
        if (instance == null) {
            synchronized (WbCloudOcrSimpleSDK.class) {
                if (instance == null) {
                    instance = new WbCloudOcrSimpleSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the application context with the crash-reporting library, tagged with the channel
     * and the package name. Does nothing when the context is null.
     */
    public static void initCrashReport(Context context) {
        if (context == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        CrashReport.setSdkExtraData(applicationContext, "YOUR_BUGLY_APP_ID", "v2.6.13");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(applicationContext);
        strategy.setAppChannel("pro");
        strategy.setAppPackageName(context.getApplicationContext().getPackageName());
        strategy.setAppVersion("v2.6.13");
        CrashReport.putUserData(applicationContext, "webank", "pro");
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    // 上报设备
    public final void reportDeviceInfo(Context context) {
        // Builds the device descriptor stored in Param as key=value pairs separated by semicolons.
        // For example, on API 30 it contains dt=Android;dv=30;dm= followed by the model. With a
        // null context the method returns before the reporter is created, so pullCdnCallback is
        // not handed on.
        if (context == null) {
            return;
        }
        String id = Utils.getDeviceId(context);
        String sdkInt = String.valueOf(Build.VERSION.SDK_INT);
        String model = Build.MODEL;
        String deviceInfo = "di=" + id + ";dt=Android;dv=" + sdkInt + ";dm=" + model + ";st=" + Utils.getNetWorkState(
                context) + ";wv=" + "v2.6.13";
        Param.setDeviceInfo(deviceInfo);
        // The reporter receives pullCdnCallback, so initConfigAndLogin must run first; otherwise a
        // null callback is passed.
        new DeviceInfoReporter(model, sdkInt, pullCdnCallback);
    }

    /**
     * Builds the shared client used for login and for every upload. When logging is enabled in the
     * config, a timestamped local log file name is set and HTTP bodies are logged through WLogger.
     * The base URL follows the IPv6 flag, and getLoginState may later switch it to the IPv4 host.
     */
    public final void initHttpClient() {
        WLogger.setEnable(WbCloudOcrConfig.getInstance().isEnableLog(), "wbOcr");
        if (WbCloudOcrConfig.getInstance().isEnableLog()) {
            WLogger.localLogFileName("WeOcrLog_" + System.currentTimeMillis());
        }
        String baseUrl = WbCloudOcrConfig.getInstance().isIpv6()
                ? "https://ipv6.api.example/"
                : "https://api.example/";
        httpClient = new WeOkHttp();
        httpClient.config()
                .timeout(20L, 20L, 20L)
                .log(WbCloudOcrConfig.getInstance().isEnableLog()
                        ? WeLog.Level.BODY
                        : WeLog.Level.NONE, new WeLog.Logger() {
                    @Override
                    public void log(String msg) {
                        WLogger.d("WeHttp", msg);
                    }
                })
                .cookieMemory()
                .baseUrl(baseUrl);
    }

    /**
     * 初始化 ocr 识别，通过服务端验证 token 合法性
     *
     * @param context       必须传入
     * @param orderNo       每次进行ocr识别的唯一单号，不超过32位
     * @param appId         appId
     * @param version       版本号
     * @param nonce         随机字符串
     * @param userId        用户id
     * @param sign          签名sign
     * @param loginListener 登录监听
     */
    public void init(
            Context context,
            String orderNo,
            String appId,
            String version,
            String nonce,
            String userId,
            String sign,
            WbCloudSimpleOcrLoginResult loginListener) {
        // Stored before any check so that notifyLoginFailed can report each rejected parameter to
        // this listener.
        this.loginListener = loginListener;
        // region 参数校验
        if (context == null) {
            notifyLoginFailed("传入context为空！");
            return;
        }

        // The checks run in order and stop at the first failure, each one reporting through
        // notifyLoginFailed. Values that pass are written to Param at once, so a later failure
        // still leaves the earlier parameters updated.
        if (TextUtils.isEmpty(orderNo)) {
            WLogger.e(TAG, "orderNo is null!");
            notifyLoginFailed("传入orderNo为空");
            return;
        }

        // An order number longer than 32 characters is rejected; exactly 32 passes.
        if (orderNo.length() > 32) {
            WLogger.e(TAG, "传入orderNo长度超过32位!");
            notifyLoginFailed("传入orderNo长度超过32位");
            return;
        }

        // A repeated order number keeps the stored ocrId, so later uploads use the follow-up
        // request. A new order number clears it, so the next ID or vehicle upload uses the first
        // request.
        if (orderNo.equals(Param.getOrderNo())) {
            WLogger.d(TAG, "订单号相同");
        } else {
            WLogger.d(TAG, "订单号不同");
            Param.setOcrId(null);
            Param.setOrderNo(orderNo);
        }

        if (TextUtils.isEmpty(appId)) {
            WLogger.e(TAG, "appId is null!");
            notifyLoginFailed("传入appId为空");
            return;
        }
        Param.setAppId(appId);

        if (TextUtils.isEmpty(version)) {
            WLogger.e(TAG, "version is null!");
            notifyLoginFailed("传入version为空");
            return;
        }
        Param.setVersion(version);

        if (TextUtils.isEmpty(nonce)) {
            WLogger.e(TAG, "nonce is null!");
            notifyLoginFailed("传入nonce为空");
            return;
        }
        Param.setNonce(nonce);

        if (TextUtils.isEmpty(userId)) {
            WLogger.e(TAG, "userId is null!");
            notifyLoginFailed("传入userId为空");
            return;
        }
        Param.setUserId(userId);

        if (TextUtils.isEmpty(sign)) {
            WLogger.e(TAG, "sign is null!");
            notifyLoginFailed("传入sign为空");
            return;
        }
        Param.setSign(sign);
        // endregion

        initCrashReport(context);
        // The order matters. The HTTP client must exist before login can be sent, and
        // initConfigAndLogin must create pullCdnCallback before reportDeviceInfo hands it on.
        initHttpClient();
        initConfigAndLogin();
        reportDeviceInfo(context);

        // Set only after login has started. Detection returns early while globalDataUtils is null,
        // and createImageFile needs cacheDir, so frames should not be fed until init has finished.
        globalDataUtils = CameraGlobalDataUtils.getInstance(context.getApplicationContext());
        cacheDir = context.getFilesDir().getAbsolutePath() + "/ocr/";
    }

    /**
     * Reports a local validation failure with a fixed code. Does nothing when no login listener
     * was given.
     */
    public final void notifyLoginFailed(String msg) {
        if (loginListener != null) {
            loginListener.onLoginFailed("-20000", msg);
        }
    }

    // 初始化其他参数
    public final void initConfigAndLogin() {
        // Resets the detection thresholds to their defaults on every init and builds the callback
        // that triggers login.
        WLogger.d(TAG, "initConfigAndLogin");
        // 身份证模糊度 默认0.5
        idCardBlur = 0.50f;
        // 银行卡模糊度 默认0.55
        bankCardBlur = 0.55f;
        // 卡片占识别框面积百分比 默认0.4
        sizePercent = 0.4f;

        // Both onSuccess and onFail build the same login query from Param, so login goes ahead
        // either way. Tag_orderNo joins appId and orderNo with no separator: appId A1 and orderNo
        // B2 give A1B2. All values are concatenated without URL encoding.
        pullCdnCallback = new PullCdnCallback() {
            @Override
            public void onSuccess() {
                String url = "api/idap/ssoLogin" +
                        "?app_id=" + Param.getAppId() +
                        "&version=" + Param.getVersion() +
                        "&nonce=" + Param.getNonce() +
                        "&user_id=" + Param.getUserId() +
                        "&sign=" + Param.getSign() +
                        "&Tag_orderNo=" + Param.getAppId() + Param.getOrderNo();

                getLoginState(url);
            }

            @Override
            public void onFail() {
                String url = "api/idap/ssoLogin" +
                        "?app_id=" + Param.getAppId() +
                        "&version=" + Param.getVersion() +
                        "&nonce=" + Param.getNonce() +
                        "&user_id=" + Param.getUserId() +
                        "&sign=" + Param.getSign() +
                        "&Tag_orderNo=" + Param.getAppId() + Param.getOrderNo();

                getLoginState(url);
            }
        };
    }

    /**
     * Sends the login request and maps the reply. Success needs a non-null body, code "0" and a
     * non-null csrfToken; it stores the token and bizSeqNo in Param for later requests. A non-zero
     * code goes to the listener unchanged, and a missing body, code or token is reported with a
     * fixed local code.
     */
    public final void getLoginState(final String url) {
        WLogger.d(TAG, "getLoginState");
        LoginRequest.requestExec(httpClient, url, new WeReq.Callback<LoginRequest.LoginResponse>() {
            @Override
            public void onStart(WeReq weReq) {

            }

            @Override
            public void onSuccess(WeReq weReq, LoginRequest.LoginResponse baseResponse) {
                String msg = "";
                if (baseResponse != null) {
                    if (!TextUtils.isEmpty(baseResponse.code)) {
                        if (baseResponse.code.equals("0")) {
                            String csrfToken = baseResponse.csrfToken;
                            if (csrfToken != null) {
                                Param.setCsrfToken(csrfToken);
                                Param.setBizeSeqNo(baseResponse.bizSeqNo);
                                if (loginListener != null) {
                                    loginListener.onLoginSuccess();
                                }
                            } else {
                                msg = "csrfToken is null!";
                                WLogger.w(TAG, msg);
                                if (loginListener != null) {
                                    loginListener.onLoginFailed("-10000", msg);
                                }
                            }
                        } else {
                            WLogger.w(TAG, "baseResponse code:" + baseResponse.code + "; Msg: " + baseResponse.msg);
                            if (loginListener != null) {
                                loginListener.onLoginFailed(baseResponse.code, baseResponse.msg);
                            }
                        }
                    } else {
                        msg = "baseResponse.code is null!";
                        WLogger.w(TAG, msg);
                        if (loginListener != null) {
                            loginListener.onLoginFailed("-10000", msg);
                        }
                    }
                } else {
                    msg = "baseResponse is null!";
                    WLogger.w(TAG, msg);
                    if (loginListener != null) {
                        loginListener.onLoginFailed("-10000", msg);
                    }
                }
            }

            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {
                WLogger.e(TAG, "LoginRequest failed! " + s);
                // On a transport failure with IPv6 on, the flag is turned off and the client is
                // switched to the IPv4 host before the same URL is retried. Since the flag is now
                // false, a second failure reaches the listener, so at most one retry happens. The
                // config change persists for later sessions.
                if (WbCloudOcrConfig.getInstance().isIpv6()) {
                    WLogger.w(TAG, "try again using api.example");
                    WbCloudOcrConfig.getInstance().setIpv6(false);
                    httpClient.config().baseUrl("https://api.example/");
                    getLoginState(url);
                } else {
                    if (loginListener != null) {
                        loginListener.onLoginFailed("100101", s);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    // 开始识别入口
    public void startRecoginizeSampleBuffer(
            byte[] cameraData,
            boolean isPortrait,
            int previewWidth, int previewHeight,
            WBOCRTYPEMODE ocrType,
            Rect previewCaptureRect,
            WbCloudSimpleOcrProgressListener progressListener,
            WbCloudSimpleOcrWarningListener warningListener,
            WbCloudOcrRecognizedResultListener resultListener) {

        // A null frame or a null capture rectangle throws at once on the caller's thread instead
        // of being dropped.
        if (cameraData == null) {
            throw new IllegalArgumentException("input camera data is null!");
        }

        if (previewCaptureRect == null) {
            throw new IllegalArgumentException("input rect is null!");
        }

        // First frame of a session: captures the listeners, preview size, orientation and type,
        // starts the warm-up clock and zeroes every streak counter. Later calls ignore these
        // arguments until a final result or a final error sets needListenerInit again.
        if (needListenerInit) {
            WLogger.d(TAG, "First time need  init listeners：type=" + ocrType);
            needListenerInit = false;

            startTime = System.currentTimeMillis();

            this.progressListener = progressListener;
            this.warningListener = warningListener;
            this.resultListener = resultListener;

            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;

            this.isPortrait = isPortrait;

            this.ocrType = ocrType;

            // The decode thread is created once and reused across sessions. Only stopDecodeThread,
            // reached through a final error, ends it and clears the reference so a new one is
            // built here.
            if (decodeThread == null) {
                WLogger.d(TAG, "new decode Thread!");
                decodeThread = new HandlerThread("decodeThread");
                decodeThread.start();
                // The Handler is bound to the new thread's Looper, so posted detection work runs
                // there, off the caller's thread.
                decodeHandler = new Handler(decodeThread.getLooper());
            }

            blurFailCount = 0;
            borderMissCount = 0;
            smallRatioCount = 0;
            stableFrameCount = 0;
        }

        // Frames within 300 ms of the session's first frame are dropped. For example, a frame at
        // 250 ms is only logged, while one at 301 ms goes on to detection.
        if (System.currentTimeMillis() - startTime > 300) {
            startDetect(cameraData, previewCaptureRect);
        } else {
            WLogger.d(TAG, "wait 300ms then can start recognize");
        }
    }

    /**
     * Same session setup as the portrait entry. Detection here also uses the preview rectangle to
     * map the capture area, and it measures the card in preview pixels.
     */
    public void startRecoginizeSampleBufferLandscape(
            byte[] cameraData,
            boolean isPortrait,
            int previewWidth, int previewHeight,
            WBOCRTYPEMODE ocrType,
            Rect previewCaptureRect,
            Rect previewRect,
            WbCloudSimpleOcrProgressListener progressListener,
            WbCloudSimpleOcrWarningListener warningListener,
            WbCloudOcrRecognizedResultListener resultListener) {

        if (cameraData == null) {
            throw new IllegalArgumentException("input camera data is null!");
        }

        if (previewCaptureRect == null) {
            throw new IllegalArgumentException("input rect is null!");
        }

        if (needListenerInit) {
            WLogger.d(TAG, "First time need  init listeners：type=" + ocrType);
            needListenerInit = false;

            startTime = System.currentTimeMillis();

            this.progressListener = progressListener;
            this.warningListener = warningListener;
            this.resultListener = resultListener;

            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;

            this.isPortrait = isPortrait;

            this.ocrType = ocrType;

            if (decodeThread == null) {
                WLogger.d(TAG, "new decode Thread!");
                decodeThread = new HandlerThread("decodeThread");
                decodeThread.start();
                decodeHandler = new Handler(decodeThread.getLooper());
            }

            blurFailCount = 0;
            borderMissCount = 0;
            smallRatioCount = 0;
            stableFrameCount = 0;
        }

        if (System.currentTimeMillis() - startTime > 300) {
            startLandscapeDetect(cameraData, previewCaptureRect, previewRect);
        } else {
            WLogger.d(TAG, "wait 300ms then can start recognize");
        }
    }

    /**
     * Ends the session from the host side. Listeners are dropped and both flags reset, so the next
     * frame captures them again, and the singleton reference is cleared so getInstance builds a
     * new object.
     */
    public void quitRecoginize() {
        WLogger.d(TAG, "quitRecoginize");
        needListenerInit = true;
        readyForNextFrame = true;
        progressListener = null;
        warningListener = null;
        resultListener = null;
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Posts the frame to the decode thread only when no other frame is in flight; otherwise the
     * frame is dropped. Exceptions thrown while posting are caught and printed.
     */
    public final void startDetect(final byte[] cameraData, final Rect previewCaptureRect) {
        WLogger.d(TAG, "startDetect:" + readyForNextFrame);
        try {
            if (readyForNextFrame) {
                readyForNextFrame = false;
                // The runnable keeps a reference to the caller's array, not a copy, so the
                // caller's buffer must not be refilled before decoding runs.
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        preClearAndBorderDetect(cameraData, previewCaptureRect);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startLandscapeDetect(final byte[] cameraData, final Rect outerRect, final Rect innerRect) {
        WLogger.d(TAG, "startDetect:" + readyForNextFrame);
        try {
            if (readyForNextFrame) {
                readyForNextFrame = false;
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        preClearAndBorderDetectLandscape(cameraData, outerRect, innerRect);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the decode thread. It maps the on-screen capture rectangle into preview pixels,
     * converts that region natively, scores blur and finds the card's corners. It then turns the
     * corners into screen coordinates and compares the card's area with the capture rectangle.
     * Each outcome updates the streaks and either reports progress and reopens the gate, or
     * uploads after two stable frames.
     */
    public final void preClearAndBorderDetect(byte[] cameraData, Rect outerRect) {
        WLogger.d(TAG, "preClearAndBorderDetect:" + outerRect.toString());
        if (globalDataUtils == null) {
            WLogger.e(TAG, "globalDataUtils is null!");
            return;
        }

        Point screenSize = globalDataUtils.getRealDisplaySize();
        // Screen-per-preview scale factors, with the axes swapped because the preview is rotated
        // relative to the screen. For example, a 1280x720 preview on a 1080x1920 screen gives
        // ratioX = 1080/720 = 1.5 and ratioY = 1920/1280 = 1.5.
        float ratioX = ((float) screenSize.x) / previewHeight;
        float ratioY = ((float) screenSize.y) / previewWidth;

        WLogger.d(TAG, "previewSize:" + previewWidth + "x" + previewHeight + ",screenSize:" + screenSize.toString() + ",ratioX=" + ratioX + ",ratioY=" + ratioY);

        Rect previewCaptureRect = globalDataUtils.getPreviewCaptureRect(outerRect, ratioX, ratioY);
        WLogger.d(TAG, "previewCaptureRect:" + previewCaptureRect.toString());

        // 预览 data 数据转ARGB数据   用于清晰度检测和边框计算
        ScanRecNative.nativeYUV2RGB(cameraData, previewWidth, previewHeight, previewCaptureRect.left, previewCaptureRect.top, previewCaptureRect.right, previewCaptureRect.bottom);

        // 进行整体清晰度检测
        int[] boundRect = new int[8];
        // nativeBlurDetect and the border detectors take no image argument, so they work on the
        // region nativeYUV2RGB has just converted. They must stay after that call.
        double blur = ScanRecNative.nativeBlurDetect();

        double blurThreshold;
        // Bank cards use bankCardBlur; every other type, licenses included, uses idCardBlur.
        if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeBankSide)) {
            blurThreshold = bankCardBlur;
        } else {
            blurThreshold = idCardBlur;
        }
        WLogger.d(TAG, "blur=" + blur + ",blurThreshold=" + blurThreshold);

        // A score equal to the threshold passes. The detector is chosen by isPortrait, not by
        // ocrType, and it fills boundRect with four corners as x,y pairs.
        if (blur >= blurThreshold) {
            if (isPortrait) {
                WLogger.d(TAG, "portrait");
                ScanRecNative.nativeBankCardDetect(boundRect, 1.5, 2.0);
            } else {
                WLogger.d(TAG, "landscape");
                ScanRecNative.nativeIDCardDetect(boundRect, 1.5, 2.0);
            }

            // 坐标轴需要旋转
            int[] realRoi = new int[8];
            // 如果检测出边框
            if (boundRect[0] != 0) {
                // 检测出坐标轴需要转换为手机坐标系
                realRoi[0] = previewHeight - boundRect[1];
                // Each corner is rotated into portrait screen orientation: the new x is
                // previewHeight minus the old y, and the new y is the old x. For example, with
                // previewHeight 720, the corner (100, 200) becomes (520, 100).
                realRoi[1] = boundRect[0];
                realRoi[2] = previewHeight - boundRect[3];
                realRoi[3] = boundRect[2];
                realRoi[4] = previewHeight - boundRect[5];
                realRoi[5] = boundRect[4];
                realRoi[6] = previewHeight - boundRect[7];
                realRoi[7] = boundRect[6];

                // 根据screenSize计算检测比例
                Point[] orderedRealRoi = {
                        new Point((int) (realRoi[0] * ratioX), (int) (realRoi[1] * ratioY)),
                        new Point((int) (realRoi[2] * ratioX), (int) (realRoi[3] * ratioY)),
                        new Point((int) (realRoi[4] * ratioX), (int) (realRoi[5] * ratioY)),
                        new Point((int) (realRoi[6] * ratioX), (int) (realRoi[7] * ratioY))
                };

                // Side lengths of the corner quadrilateral in screen pixels, taken in the order
                // 0-1-2-3 and back to 0. The area formula below needs the corners in perimeter
                // order.
                double length01 = Utils.distanceOf2Points(orderedRealRoi[0], orderedRealRoi[1]);
                double length12 = Utils.distanceOf2Points(orderedRealRoi[1], orderedRealRoi[2]);
                double length23 = Utils.distanceOf2Points(orderedRealRoi[2], orderedRealRoi[3]);
                double length03 = Utils.distanceOf2Points(orderedRealRoi[3], orderedRealRoi[0]);
                // Brahmagupta's formula from the half perimeter p, exact for quadrilaterals whose
                // corners lie on a circle, such as rectangles. For example, sides 400, 250, 400,
                // 250 give p = 650 and sqrt(250*400*250*400) = 100000, which equals 400 x 250.
                double p = (length01 + length12 + length23 + length03) / 2;
                double area = Math.sqrt((p - length01) * (p - length12) * (p - length23) * (p - length03));
                // outerRect is in screen pixels, like the scaled corners. For example, an area of
                // 100000 over a 500x400 rectangle gives 0.5, which passes the default 0.4.
                double rectSize = (outerRect.width() * outerRect.height());
                WLogger.d(TAG, "rectSize is " + rectSize);
                double realPercent = area / rectSize;
                WLogger.d(TAG, "   realPercent is " + realPercent);
                // Too small: this streak grows and the others reset. Progress (true, false, true)
                // is sent on every frame from the frameCount-th in a row onward, not just once.
                if (realPercent < sizePercent) {
                    WLogger.d(TAG, "当前宽占比太小:" + realPercent);
                    blurFailCount = 0;
                    borderMissCount = 0;
                    stableFrameCount = 0;
                    smallRatioCount++;
                    if (smallRatioCount >= frameCount) {
                        if (progressListener != null) {
                            progressListener.onRecognizingProcess(true, false, true);
                        }
                    }
                    resetForNextFrame();
                } else {
                    blurFailCount = 0;
                    borderMissCount = 0;
                    smallRatioCount = 0;
                    stableFrameCount++;
                    // The first passing frame only reports (true, true, false) and reopens the
                    // gate; the second passing frame in a row is uploaded. The upload path leaves
                    // the gate closed, so no further frames are decoded until the response handler
                    // or notifyError reopens it.
                    if (stableFrameCount >= 2) {
                        WLogger.d(TAG, "stable two frame can send to server");
                        saveAndUpload(cameraData);
                    } else {
                        if (progressListener != null) {
                            progressListener.onRecognizingProcess(true, true, false);
                        }
                        resetForNextFrame();
                    }
                }
            } else {
                // A boundRect[0] of 0 is taken to mean no border was found. Once this streak
                // reaches frameCount, (true, false, false) is reported on each further miss.
                WLogger.d(TAG, "找不到边框");
                blurFailCount = 0;
                borderMissCount++;
                smallRatioCount = 0;
                stableFrameCount = 0;
                if (borderMissCount >= frameCount) {
                    if (progressListener != null) {
                        progressListener.onRecognizingProcess(true, false, false);
                    }
                }
                resetForNextFrame();
            }
        } else {
            // Blurry frame: (false, true, false) is reported on each frame once this streak
            // reaches frameCount.
            WLogger.d(TAG, "不够清晰：" + blur);
            blurFailCount++;
            borderMissCount = 0;
            smallRatioCount = 0;
            stableFrameCount = 0;
            if (blurFailCount >= frameCount) {
                if (progressListener != null) {
                    progressListener.onRecognizingProcess(false, true, false);
                }
            }
            resetForNextFrame();
        }
    }

    /**
     * Landscape twin of preClearAndBorderDetect. The capture rectangle is mapped using the preview
     * rectangle and the preview size. The detected corners stay in preview pixels with no rotation
     * or scaling, so their area is compared with previewCaptureRect. The ratios are computed only
     * for the log line.
     */
    public final void preClearAndBorderDetectLandscape(byte[] cameraData, Rect captureRect, Rect previewRect) {
        WLogger.d(TAG, "preClearAndBorderDetect LANDSCAPE:captureRect:" + captureRect.toString() + ",previewRect:" + previewRect.toString());
        if (globalDataUtils == null) {
            WLogger.e(TAG, "globalDataUtils is null!");
            return;
        }

        Point screenSize = globalDataUtils.getRealDisplaySize();
        float ratioX = ((float) screenSize.x) / (previewHeight);
        float ratioY = ((float) screenSize.y) / (previewWidth);

        WLogger.d(TAG, "previewSize:" + previewWidth + "x" + previewHeight + ",screenSize:" + screenSize.toString() + ",ratioX=" + ratioX + ",ratioY=" + ratioY);

        Rect previewCaptureRect = globalDataUtils.getPreviewCaptureRect(captureRect, previewRect, previewWidth, previewHeight);
        WLogger.d(TAG, "previewCaptureRect:" + previewCaptureRect.toString());

        // 预览 data 数据转ARGB数据   用于清晰度检测和边框计算
        ScanRecNative.nativeYUV2RGB(cameraData, previewWidth, previewHeight, previewCaptureRect.left, previewCaptureRect.top, previewCaptureRect.right, previewCaptureRect.bottom);

        // 进行整体清晰度检测
        int[] boundRect = new int[8];
        double blur = ScanRecNative.nativeBlurDetect();

        double blurThreshold;
        // Other types on this path use a fixed 0.45 threshold, so idCardBlur does not apply here.
        if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeBankSide)) {
            blurThreshold = bankCardBlur;
        } else {
            // 横屏非银行卡使用固定阈值
            blurThreshold = 0.45f;
        }
        WLogger.d(TAG, "blur=" + blur + ",blurThreshold=" + blurThreshold);

        if (blur >= blurThreshold) {
            if (isPortrait) {
                WLogger.d(TAG, "portrait");
                ScanRecNative.nativeBankCardDetect(boundRect, 1.5, 2.0);
            } else {
                WLogger.d(TAG, "landscape");
                ScanRecNative.nativeIDCardDetect(boundRect, 1.5, 2.0);
            }

            // 如果检测出边框
            if (boundRect[0] != 0) {
                Point[] orderedRealRoi = {
                        new Point((int) (boundRect[0]), (int) (boundRect[1])),
                        new Point((int) (boundRect[2]), (int) (boundRect[3])),
                        new Point((int) (boundRect[4]), (int) (boundRect[5])),
                        new Point((int) (boundRect[6]), (int) (boundRect[7]))
                };

                double length01 = Utils.distanceOf2Points(orderedRealRoi[0], orderedRealRoi[1]);
                double length12 = Utils.distanceOf2Points(orderedRealRoi[1], orderedRealRoi[2]);
                double length23 = Utils.distanceOf2Points(orderedRealRoi[2], orderedRealRoi[3]);
                double length03 = Utils.distanceOf2Points(orderedRealRoi[3], orderedRealRoi[0]);
                double p = (length01 + length12 + length23 + length03) / 2;
                double area = Math.sqrt((p - length01) * (p - length12) * (p - length23) * (p - length03));
                // Both terms are in preview pixels. For example, corners spanning 600x380 inside a
                // 900x600 capture rectangle give 228000/540000 ≈ 0.42, just above the default 0.4.
                double rectSize = (previewCaptureRect.width() * previewCaptureRect.height());
                double realPercent = area / rectSize;
                WLogger.d(TAG, "   realPercent is " + realPercent);
                if (realPercent < sizePercent) {
                    WLogger.d(TAG, "当前宽占比太小:" + realPercent);
                    blurFailCount = 0;
                    borderMissCount = 0;
                    stableFrameCount = 0;
                    smallRatioCount++;
                    if (smallRatioCount >= frameCount) {
                        if (progressListener != null) {
                            progressListener.onRecognizingProcess(true, false, true);
                        }
                    }
                    resetForNextFrame();
                } else {
                    blurFailCount = 0;
                    borderMissCount = 0;
                    smallRatioCount = 0;
                    // Same streak rules as the portrait path: the second passing frame in a row
                    // uploads and leaves the gate closed.
                    stableFrameCount++;
                    if (stableFrameCount >= 2) {
                        WLogger.d(TAG, "stable two frame can send to server");
                        saveAndUpload(cameraData);
                    } else {
                        if (progressListener != null) {
                            progressListener.onRecognizingProcess(true, true, false);
                        }
                        resetForNextFrame();
                    }
                }
            } else {
                WLogger.d(TAG, "找不到边框");
                blurFailCount = 0;
                borderMissCount++;
                smallRatioCount = 0;
                stableFrameCount = 0;
                if (borderMissCount >= frameCount) {
                    if (progressListener != null) {
                        progressListener.onRecognizingProcess(true, false, false);
                    }
                }
                resetForNextFrame();
            }
        } else {
            WLogger.d(TAG, "不够清晰：" + blur);
            blurFailCount++;
            borderMissCount = 0;
            smallRatioCount = 0;
            stableFrameCount = 0;
            if (blurFailCount >= frameCount) {
                if (progressListener != null) {
                    progressListener.onRecognizingProcess(false, true, false);
                }
            }
            resetForNextFrame();
        }
    }

    /**
     * Names the JPEG after ocrType, writes the current frame to it and calls the matching upload.
     * One fixed file per type is reused, so each upload overwrites the last image of that type. If
     * writing fails, the gate is reopened and the next frame is tried.
     */
    public final void saveAndUpload(final byte[] cameraData) {
        WLogger.d(TAG, "saveFileAndNetRequest");
        String name = null;
        if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)) {
            name = "ID_card_front";
        } else if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
            name = "ID_card_back";
        } else if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeBankSide)) {
            name = "bank_card";
        } else if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide)) {
            name = "driver_license";
        } else if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide)) {
            name = "vehicle_license_back";
        } else if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseFrontSide)) {
            name = "vehicle_license_front";
        }
        imageFile = createImageFile(name);
        if (saveYuvToJpeg(cameraData, imageFile)) {
            if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeFrontSide) || ocrType.equals(
                    WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
                // ID side code sent to the server: "0" for the front, "1" for the back.
                String side = "0";
                if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
                    side = "1";
                }
                uploadIdCard(imageFile, side);
            } else if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeBankSide)) {
                uploadBankCard(imageFile);
            } else if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide)) {
                uploadDriverLicense(imageFile);
            } else if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide) || ocrType.equals(
                    WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseFrontSide)) {
                // Vehicle side code: "1" for the front type, "2" for the back type.
                // handleVehicleLicenseResponse later branches on the side echoed in the result.
                String side = "1";
                if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseBackSide)) {
                    side = "2";
                }
                uploadVehicleLicense(imageFile, side);
            }

        } else {
            resetForNextFrame();
        }
    }

    /**
     * Stores the side in Param, then picks the request by whether Param holds an ocrId from an
     * earlier success in the same order: the follow-up request if it does, the first request if
     * not. Both send the retCrop setting and share the same handling. A null body is a retryable
     * warning; a transport failure is a final error that ends the session.
     */
    public final void uploadIdCard(final File file, final String idCardSide) {
        WLogger.d(TAG, "getIDCardInfo");
        Param.setCardType(idCardSide);
        if (!TextUtils.isEmpty(Param.getOcrId())) {
            GetIDCardResultSecond.requestExec(httpClient, "api/ocrapp/upload?Tag_appId=" + Param.getAppId() +
                            "&Tag_orderNo=" + Param.getOrderNo(),
                    file,
                    WbCloudOcrConfig.getInstance().isRetCrop(),
                    new WeReq.Callback<GetIDCardResultSecond.GetIDCardResultSecondResponse>() {
                        @Override
                        public void onStart(WeReq weReq) {
                        }

                        @Override
                        public void onSuccess(WeReq weReq, GetIDCardResultSecond.GetIDCardResultSecondResponse baseResponse) {
                            if (baseResponse != null) {
                                dispatchIdCardResult(WbCloudOcrSimpleSDK.this, baseResponse, baseResponse.result);
                            } else {
                                WLogger.e(TAG, "baseResponse is null！");
                                WbCloudOcrError error = new WbCloudOcrError();
                                error.setCode("-30000");
                                error.setMsg("getIDCardInfo baseResponse is null！");
                                WbCloudOcrSimpleSDK.this.notifyError("1", error);
                            }
                        }

                        @Override
                        public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {
                            WbCloudOcrError error = new WbCloudOcrError();
                            error.setCode("100101");
                            String msg = "errTye=" + errType + ",code=" + i + "msg=" + s;
                            error.setMsg(msg);
                            WLogger.e(TAG, "getIDCardInfo onFailed:" + msg);
                            WbCloudOcrSimpleSDK.this.notifyError("0", error);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        } else {
            GetIDCardResultFirst.requestExec(httpClient, "api/ocrapp/upload?Tag_appId=" + Param.getAppId() +
                            "&Tag_orderNo=" + Param.getOrderNo(),
                    file,
                    WbCloudOcrConfig.getInstance().isRetCrop(),
                    new WeReq.Callback<GetIDCardResultFirst.GetIDCardResultFirstResponse>() {
                        @Override
                        public void onStart(WeReq weReq) {
                        }

                        @Override
                        public void onSuccess(WeReq weReq, GetIDCardResultFirst.GetIDCardResultFirstResponse baseResponse) {
                            if (baseResponse != null) {
                                dispatchIdCardResult(WbCloudOcrSimpleSDK.this, baseResponse, baseResponse.result);
                            } else {
                                WLogger.e(TAG, "baseResponse is null！");
                                WbCloudOcrError error = new WbCloudOcrError();
                                error.setCode("-30000");
                                error.setMsg("getIDCardInfo baseResponse is null！");
                                WbCloudOcrSimpleSDK.this.notifyError("1", error);
                            }
                        }

                        @Override
                        public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {
                            WbCloudOcrError error = new WbCloudOcrError();
                            error.setCode("100101");
                            String msg = "errTye=" + errType + ",code=" + i + "msg=" + s;
                            error.setMsg(msg);
                            WLogger.e(TAG, "getIDCardInfo onFailed:" + msg);
                            WbCloudOcrSimpleSDK.this.notifyError("0", error);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
    }

    /**
     * Uploads the saved bank card image. A null body is a retryable warning (retry "1"), while a
     * transport failure is final (retry "0") and stops the decode thread.
     */
    public final void uploadBankCard(final File file) {
        GetBankCardResult.requestExec(httpClient, "api/bankcardocrapp/upload?Tag_appId=" + Param.getAppId() +
                        "&Tag_orderNo=" + Param.getOrderNo(),
                file,
                new WeReq.Callback<GetBankCardResult.GetBankCardResultResponse>() {
                    @Override
                    public void onStart(WeReq weReq) {
                    }

                    @Override
                    public void onSuccess(WeReq weReq, GetBankCardResult.GetBankCardResultResponse baseResponse) {
                        if (baseResponse != null) {
                            dispatchBankCardResult(WbCloudOcrSimpleSDK.this, baseResponse, baseResponse.result);
                        } else {
                            WLogger.e(TAG, "baseResponse is null！");
                            WbCloudOcrError error = new WbCloudOcrError();
                            error.setCode("-30000");
                            error.setMsg("getIDCardInfo baseResponse is null！");
                            WbCloudOcrSimpleSDK.this.notifyError("1", error);
                        }
                    }

                    @Override
                    public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {
                        WbCloudOcrError error = new WbCloudOcrError();
                        error.setCode("100101");
                        String msg = "errTye=" + errType + ",code=" + i + "msg=" + s;
                        error.setMsg(msg);
                        WLogger.e(TAG, "getIDCardInfo onFailed:" + msg);
                        WbCloudOcrSimpleSDK.this.notifyError("0", error);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Same callback pattern as the bank card upload; a non-null body goes to
     * handleDriverLicenseResponse.
     */
    public final void uploadDriverLicense(final File file) {
        GetDriverLicenseResult.requestExec(httpClient, "api/driverlicenseocrapp/upload?Tag_appId=" + Param.getAppId() +
                        "&Tag_orderNo=" + Param.getOrderNo(),
                file,
                new WeReq.Callback<GetDriverLicenseResult.GetDriverLicenseResultResponse>() {
                    @Override
                    public void onStart(WeReq weReq) {
                    }

                    @Override
                    public void onSuccess(WeReq weReq, GetDriverLicenseResult.GetDriverLicenseResultResponse baseResponse) {
                        if (baseResponse != null) {
                            dispatchDriverLicenseResult(WbCloudOcrSimpleSDK.this, baseResponse, baseResponse.result);
                        } else {
                            WLogger.e(TAG, "baseResponse is null！");
                            WbCloudOcrError error = new WbCloudOcrError();
                            error.setCode("-30000");
                            error.setMsg("getIDCardInfo baseResponse is null！");
                            WbCloudOcrSimpleSDK.this.notifyError("1", error);
                        }
                    }

                    @Override
                    public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {
                        WbCloudOcrError error = new WbCloudOcrError();
                        error.setCode("100101");
                        String msg = "errTye=" + errType + ",code=" + i + "msg=" + s;
                        error.setMsg(msg);
                        WLogger.e(TAG, "getIDCardInfo onFailed:" + msg);
                        WbCloudOcrSimpleSDK.this.notifyError("0", error);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Stores the side in Param and, like the ID upload, picks the first or the follow-up request
     * by whether Param already holds an ocrId.
     */
    public final void uploadVehicleLicense(final File file, final String side) {
        Param.setVehicleLicenseSide(side);
        if (!TextUtils.isEmpty(Param.getOcrId())) {
            GetVehicleLicenseResultSecond.requestExec(httpClient, "api/vehiclelicenseocrapp/upload?Tag_appId=" + Param.getAppId() +
                            "&Tag_orderNo=" + Param.getOrderNo(),
                    file,
                    new WeReq.Callback<GetVehicleLicenseResultSecond.GetVehicleLicenseResultResponse>() {
                        @Override
                        public void onStart(WeReq weReq) {
                        }

                        @Override
                        public void onSuccess(WeReq weReq, GetVehicleLicenseResultSecond.GetVehicleLicenseResultResponse baseResponse) {
                            if (baseResponse != null) {
                                dispatchVehicleLicenseResult(WbCloudOcrSimpleSDK.this, baseResponse, baseResponse.result);
                            } else {
                                WLogger.e(TAG, "baseResponse is null！");
                                WbCloudOcrError error = new WbCloudOcrError();
                                error.setCode("-30000");
                                error.setMsg("getIDCardInfo baseResponse is null！");
                                WbCloudOcrSimpleSDK.this.notifyError("1", error);
                            }
                        }

                        @Override
                        public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {
                            WbCloudOcrError error = new WbCloudOcrError();
                            error.setCode("100101");
                            String msg = "errTye=" + errType + ",code=" + i + "msg=" + s;
                            error.setMsg(msg);
                            WLogger.e(TAG, "getIDCardInfo onFailed:" + msg);
                            WbCloudOcrSimpleSDK.this.notifyError("0", error);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        } else {
            GetVehicleLicenseResultFirst.requestExec(httpClient, "api/vehiclelicenseocrapp/upload?Tag_appId=" + Param.getAppId() +
                            "&Tag_orderNo=" + Param.getOrderNo(),
                    file,
                    new WeReq.Callback<GetVehicleLicenseResultFirst.GetVehicleLicenseResultResponse>() {
                        @Override
                        public void onStart(WeReq weReq) {
                        }

                        @Override
                        public void onSuccess(WeReq weReq, GetVehicleLicenseResultFirst.GetVehicleLicenseResultResponse baseResponse) {
                            if (baseResponse != null) {
                                dispatchVehicleLicenseResult(WbCloudOcrSimpleSDK.this, baseResponse, baseResponse.result);
                            } else {
                                WLogger.e(TAG, "baseResponse is null！");
                                WbCloudOcrError error = new WbCloudOcrError();
                                error.setCode("-30000");
                                error.setMsg("getIDCardInfo baseResponse is null！");
                                WbCloudOcrSimpleSDK.this.notifyError("1", error);
                            }
                        }

                        @Override
                        public void onFailed(WeReq weReq, WeReq.ErrType errType, int i, String s, IOException e) {
                            WbCloudOcrError error = new WbCloudOcrError();
                            error.setCode("100101");
                            String msg = "errTye=" + errType + ",code=" + i + "msg=" + s;
                            error.setMsg(msg);
                            WLogger.e(TAG, "getIDCardInfo onFailed:" + msg);
                            WbCloudOcrSimpleSDK.this.notifyError("0", error);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
    }

    /**
     * Static pass-through that lets the anonymous callbacks reach the instance handler with the
     * response and its typed result.
     */
    public static void dispatchIdCardResult(WbCloudOcrSimpleSDK sdk, BaseResponse baseResponse, Result result) {
        sdk.handleIdCardResponse(baseResponse, result);
    }

    public static void dispatchBankCardResult(WbCloudOcrSimpleSDK sdk, BaseResponse baseResponse, ResultOfBank result) {
        sdk.handleBankCardResponse(baseResponse, result);
    }

    public static void dispatchDriverLicenseResult(WbCloudOcrSimpleSDK sdk, BaseResponse baseResponse, ResultOfDriverLicense result) {
        sdk.handleDriverLicenseResponse(baseResponse, result);
    }

    public static void dispatchVehicleLicenseResult(WbCloudOcrSimpleSDK sdk, BaseResponse baseResponse, VehicleLicenseResult result) {
        sdk.handleVehicleLicenseResponse(baseResponse, result);
    }

    /**
     * Success needs code "0" and a non-null result. The ocrId is then kept in Param, so later
     * uploads in the same order use the follow-up request, and the fields for the current side are
     * copied into an EXIDCardResult with the saved image path. Any other code goes to notifyError
     * with the server's retry flag, or "1" when none is given. An empty code is a retryable
     * warning.
     */
    public final void handleIdCardResponse(BaseResponse baseResponse, Result result) {
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {
                WbCloudOcrError error = new WbCloudOcrError();
                error.setCode(baseResponse.code);
                error.setMsg(baseResponse.msg);
                Param.setOcrId(result.ocrId);
                EXIDCardResult exidCardResult = new EXIDCardResult();
                // Front results carry type 1 and the personal fields; back results carry type 2,
                // the issuing office and the validity dates.
                if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)) {
                    exidCardResult.type = 1;
                    exidCardResult.frontFullImageSrc = imageFile.getAbsolutePath();
                    exidCardResult.name = result.name;
                    exidCardResult.sex = result.sex;
                    exidCardResult.nation = result.nation;
                    exidCardResult.birth = result.birth;
                    exidCardResult.address = result.address;
                    exidCardResult.cardNum = result.idcard;

                    exidCardResult.frontWarning = result.warning;
                    exidCardResult.frontMultiWarning = result.multiWarning;
                    exidCardResult.frontClarity = result.clarity;
                    exidCardResult.frontCrop = result.frontCrop;
                } else if (ocrType.equals(WBOCRTYPEMODE.WBOCRSDKTypeBackSide)) {
                    exidCardResult.type = 2;
                    exidCardResult.backFullImageSrc = imageFile.getAbsolutePath();
                    exidCardResult.office = result.authority;
                    exidCardResult.validDate = result.validDate;

                    exidCardResult.backWarning = result.warning;
                    exidCardResult.backMultiWarning = result.multiWarning;
                    exidCardResult.backClarity = result.clarity;
                    exidCardResult.backCrop = result.backCrop;
                }
                exidCardResult.sign = result.sign;
                exidCardResult.orderNo = result.orderNo;
                exidCardResult.ocrId = result.ocrId;

                // The gate is closed before the callback. If a listener exists, the session is
                // reset afterwards so the next frame starts anew. Without a listener, the gate
                // stays closed and no further frames are decoded.
                readyForNextFrame = false;
                if (resultListener != null) {
                    resultListener.onFinish(true, null, exidCardResult);
                    needListenerInit = true;
                    readyForNextFrame = true;
                }
            } else {
                WbCloudOcrError error = new WbCloudOcrError();
                error.setCode(baseResponse.code);
                error.setMsg(baseResponse.msg);
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    notifyError(result.retry, error);
                } else {
                    notifyError("1", error);
                }
            }
        } else {
            WLogger.e(TAG, "baseResponse code is null!");
            WbCloudOcrError error = new WbCloudOcrError();
            error.setCode("-30000");
            error.setMsg("getIDCardInfo baseResponse code is null");
            notifyError("1", error);
        }
    }

    /**
     * Accepts a bank card number of length 16 or 19. An empty or other-length number with no
     * pending candidate is dropped and the gate reopened for another frame. With a pending
     * candidate, a different number replaces the stored one and is dropped, while a repeat of the
     * stored number is accepted. For example, an 18-digit read is retried and a 19-digit read
     * succeeds at once.
     */
    public final void handleBankCardResponse(BaseResponse baseResponse, ResultOfBank result) {
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {
                WLogger.d(TAG, "卡号 is " + result.bankcardNo);
                // isEmpty is checked first, so the length is never read on a null number.
                if (TextUtils.isEmpty(result.bankcardNo) || (result.bankcardNo.length() != 16 && result.bankcardNo.length() != 19)) {
                    if (pendingBankCardResult == null) {
                        EXBankCardResult candidate = new EXBankCardResult();
                        candidate.bankcardNo = result.bankcardNo;
                        resetForNextFrame();
                        return;
                    } else {
                        if (!pendingBankCardResult.bankcardNo.equals(result.bankcardNo)) {
                            pendingBankCardResult.bankcardNo = result.bankcardNo;
                            resetForNextFrame();
                            return;
                        }
                    }
                }
                onBankCardSuccess(result);
            } else {
                WbCloudOcrError error = new WbCloudOcrError();
                error.setCode(baseResponse.code);
                error.setMsg(baseResponse.msg);
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    notifyError(result.retry, error);
                } else {
                    notifyError("1", error);
                }
            }
        } else {
            WbCloudOcrError error = new WbCloudOcrError();
            error.setCode("-30000");
            error.setMsg("baseResponse code is null");
            notifyError("1", error);
        }
    }

    /**
     * On success, the saved image path is set on the server's result object, and that same object
     * is passed to the listener.
     */
    public final void handleDriverLicenseResponse(BaseResponse baseResponse, ResultOfDriverLicense result) {
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {
                WLogger.d(TAG, "驾驶证 is " + result.toString());
                result.imageSrc = imageFile.getAbsolutePath();

                readyForNextFrame = false;
                if (resultListener != null) {
                    resultListener.onFinish(true, null, result);
                    needListenerInit = true;
                    readyForNextFrame = true;
                }
            } else {
                WbCloudOcrError error = new WbCloudOcrError();
                error.setCode(baseResponse.code);
                error.setMsg(baseResponse.msg);
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    notifyError(result.retry, error);
                } else {
                    notifyError("1", error);
                }
            }
        } else {
            WbCloudOcrError error = new WbCloudOcrError();
            error.setCode("-30000");
            error.setMsg("baseResponse code is null");
            notifyError("1", error);
        }
    }

    /**
     * Replaces Param's order number with the one the server returned. A vehicleLicenseSide of "1"
     * maps to the original-page object and any other value to the transcript object. Without a
     * listener the method returns early and leaves needListenerInit unchanged; otherwise the
     * session is reset after the callback.
     */
    public final void handleVehicleLicenseResponse(BaseResponse baseResponse, VehicleLicenseResult result) {
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if ("0".equals(baseResponse.code) && result != null) {
                WbCloudOcrError error = new WbCloudOcrError();
                error.setCode(baseResponse.code);
                error.setMsg(baseResponse.msg);
                Param.setOrderNo(result.orderNo);
                VehicleLicenseResultOriginal orighinal = new VehicleLicenseResultOriginal();
                VehicleLicenseResultTranscript transcript = new VehicleLicenseResultTranscript();
                if (result.vehicleLicenseSide.equals("1")) {
                    Log.d(TAG, "驾驶证结果正页:" + result.toString());
                    orighinal.orderNo = result.orderNo;
                    orighinal.ocrId = result.ocrId;
                    orighinal.sign = result.sign;
                    orighinal.imageSrc = imageFile.getAbsolutePath();
                    orighinal.plateNo = result.plateNo;
                    orighinal.vehicleType = result.vehicleType;
                    orighinal.owner = result.owner;
                    orighinal.address = result.address;
                    orighinal.useCharacter = result.useCharacter;
                    orighinal.model = result.model;
                    orighinal.vin = result.vin;
                    orighinal.engineNo = result.engineNo;
                    orighinal.registeDate = result.registeDate;
                    orighinal.issueDate = result.issueDate;
                    orighinal.licenseStamp = result.licenseStamp;
                    readyForNextFrame = false;
                    if (resultListener != null) {
                        resultListener.onFinish(true, null, orighinal);
                    } else {
                        return;
                    }
                } else {
                    Log.d(TAG, "驾驶证结果副页:" + result.toString());
                    transcript.orderNo = result.orderNo;
                    transcript.ocrId = result.ocrId;
                    transcript.sign = result.sign;
                    transcript.imageSrc = imageFile.getAbsolutePath();
                    transcript.authorizedCarryCapacity = result.authorizedCarryCapacity;
                    transcript.authorizedLoadQuality = result.authorizedLoadQuality;
                    transcript.fileNumber = result.fileNumber;
                    transcript.total = result.total;
                    transcript.inspectionRecord = result.inspectionRecord;
                    transcript.externalDimensions = result.externalDimensions;
                    transcript.totalQuasiTractionMass = result.totalQuasiTractionMass;
                    transcript.curbWeright = result.curbWeright;
                    transcript.licensePlateNum = result.licensePlateNum;
                    if (resultListener != null) {
                        resultListener.onFinish(true, null, transcript);
                    } else {
                        return;
                    }
                }
                needListenerInit = true;
                readyForNextFrame = true;
            } else {
                WbCloudOcrError error = new WbCloudOcrError();
                error.setCode(baseResponse.code);
                error.setMsg(baseResponse.msg);
                if (result != null && !TextUtils.isEmpty(result.retry)) {
                    notifyError(result.retry, error);
                } else {
                    notifyError("1", error);
                }
            }
        } else {
            WbCloudOcrError error = new WbCloudOcrError();
            error.setCode("-30000");
            error.setMsg("baseResponse code is null");
            notifyError("1", error);
        }
    }

    /**
     * Central error route. Retry "1" reopens the gate and sends a warning, so scanning goes on
     * with the next frame. Any other value is final: the result listener gets a failure, the
     * decode thread is stopped and the session flags reset. With no result listener, only the gate
     * is closed.
     */
    public final void notifyError(String retry, WbCloudOcrError error) {
        if ("1".equals(retry)) {
            readyForNextFrame = true;
            if (warningListener != null) {
                warningListener.onWarning(error);
            }
        } else {
            readyForNextFrame = false;
            if (resultListener != null) {
                resultListener.onFinish(false, error, null);

                stopDecodeThread();
                needListenerInit = true;
                readyForNextFrame = true;
            }
        }
    }

    /**
     * Drops queued frames before quitting the looper so no pending detection runs, then nulls both
     * fields so the next session's first frame builds a new thread. quitSafely is used on API 18
     * and later, where it exists; older versions use quit.
     */
    public final void stopDecodeThread() {
        if (decodeHandler == null) {
            return;
        }
        if (decodeHandler != null) {
            decodeHandler.removeCallbacksAndMessages(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            decodeThread.quitSafely();
        } else {
            decodeThread.quit();
        }
        decodeThread = null;
        decodeHandler = null;
        WLogger.i(TAG, "stop camera thread finish");
    }

    /**
     * Writes the whole frame as an NV21 JPEG at quality 40. In portrait, the buffer is first
     * rotated 90 degrees and width and height are swapped, so a 1280x720 preview becomes a
     * 720x1280 image. Returns false if the YuvImage cannot be built, the file cannot be opened, or
     * flush or close fails; the caller then reopens the gate.
     */
    public final boolean saveYuvToJpeg(byte[] cameraData, File jpgFile) {
        int width = previewWidth;
        int height = previewHeight;
        byte[] byteArray = cameraData;
        if (isPortrait) {
            byteArray = Utils.rotateYUV420Degree90(cameraData, width, height);
            width = previewHeight;
            height = previewWidth;
        }
        Rect rect = new Rect(0, 0, width, height);
        YuvImage yuvImage = null;
        try {
            yuvImage = new YuvImage(byteArray,
                    ImageFormat.NV21, width, height, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(jpgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        yuvImage.compressToJpeg(rect, 40, outputStream);
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reopens the gate so startDetect posts the next frame. Rejected frames, dropped bank numbers
     * and failed JPEG writes come through here.
     */
    public final void resetForNextFrame() {
        WLogger.d(TAG, "reset,do next frame");
        readyForNextFrame = true;
    }

    /**
     * Creates the cache directory and an empty file when missing, and returns the File either way.
     * Creation errors are only printed, and opening the FileOutputStream in saveYuvToJpeg then
     * decides whether writing succeeds.
     */
    public final File createImageFile(String type) {
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(cacheDir + type + ".jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Builds the bank card result. The server's card-number photo arrives Base64-encoded and is
     * decoded into a Bitmap, while the full photo is the path of the local JPEG. The gate and
     * session flags follow the same rule as the other success paths.
     */
    public final void onBankCardSuccess(ResultOfBank bankResult) {
        EXBankCardResult exBankCardResult = new EXBankCardResult();
        exBankCardResult.ocrId = bankResult.ocrId;
        exBankCardResult.bankcardNo = bankResult.bankcardNo;
        exBankCardResult.orderNo = bankResult.orderNo;
        exBankCardResult.bankcardValidDate = bankResult.bankcardValidDate;
        exBankCardResult.warningCode = bankResult.warningCode;
        exBankCardResult.warningMsg = bankResult.warningMsg;
        byte[] data = Base64.decode(bankResult.bankcardNoPhoto, Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        exBankCardResult.bankcardNoPhoto = bmp;
        exBankCardResult.bankcardFullPhoto = imageFile.getAbsolutePath();
        exBankCardResult.multiWarningCode = bankResult.multiWarningCode;
        exBankCardResult.multiWarningMsg = bankResult.multiWarningMsg;
        exBankCardResult.clarity = bankResult.clarity;

        readyForNextFrame = false;
        if (resultListener != null) {
            resultListener.onFinish(true, null, exBankCardResult);
            needListenerInit = true;
            readyForNextFrame = true;
        }
    }
}
