/*
 * Sets up and runs one face-liveness verification session, with all session state held on a single
 * shared instance. The host calls initSdk or initCommonSdk with a Bundle that carries an InputData
 * under "inputData". Init starts crash reporting, loads the native liveness libraries, resets
 * defaults, checks the inputs, sends a CDN request that tunes detection and timing settings, and
 * then runs an encrypted login whose outcome goes to the LoginCallback. The login response sets
 * the auth and log-report flags that startVerifyActivity reads to choose the first screen. After
 * that, callers share the session through the getters and setters: action sequence, page index,
 * captured frames and finish state.
 */
package com.webank.facelight.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.webank.crashreport.CrashReport;
import com.tencent.turingcam.TuringFaceDefender;
import com.tencent.youtu.liveness.YTCommonInterface;
import com.tencent.youtu.ytagreflectlivecheck.jni.model.YTImageInfo;
import com.webank.facelight.net.GetCdnGradeInfo;
import com.webank.facelight.net.LoginRequest;
import com.webank.facelight.net.model.Param;
import com.webank.facelight.net.model.result.LoginResult;
import com.webank.facelight.process.FaceVerifyStatus;
import com.webank.facelight.ui.FaceGuideActivity;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.mbank.wehttp2.WeLog;
import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import unnamed.AnalyticsFacade;
import unnamed.DecryptHelper;
import unnamed.DeviceUtil;
import unnamed.KeyGenerator;
import unnamed.LoginCallback;
import unnamed.LoginErrorInfo;
import unnamed.StatService;
import unnamed.VerifyResultListener;
import unnamed.WbReportConfig;

/**
 * 人脸活体验证，SDK 调用
 *
 */
public class WbCloudFaceVerifySdk {

    private static final String LOG_TAG = "WbCloudFaceVerifySdk";

    /**
     * Set on each init call, and true only through initCommonSdk. checkParams uses it to decide
     * whether an empty faceId is allowed and which digit the faceId's third character must hold: 1
     * in this mode, 0 otherwise.
     */
    public boolean commonSdkMode;
    /**
     * Filled by checkParams from the Bundle's "inputData" entry and null when that entry is
     * missing. getAgreementNo and initLoginRequest dereference it, so they are only usable after
     * an init that supplied an InputData.
     */
    public InputData inputData;

    /**
     * Carries the caller's identity, signing and licence values into the SDK through a Bundle. It
     * must stay Serializable because checkParams reads it back with getSerializable.
     */
    public static class InputData implements Serializable {

        /**
         * Leaves faceId null. checkParams accepts a null faceId only outside common mode, and then
         * only when compareType is "none" or simple mode is on.
         */
        public InputData(String agreementNo,
                         String openApiAppId,
                         String openApiAppVersion,
                         String openApiNonce,
                         String openApiUserId,
                         String openApiSign,
                         FaceVerifyStatus.Mode verifyMode,
                         String keyLicence) {
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence=keyLicence;
        }

        /**
         * Same as the eight-argument form but also sets faceId. The faceId's prefix later picks
         * the server base URL, and its third character must match the SDK mode.
         */
        public InputData(String faceId,String agreementNo,
                         String openApiAppId,
                         String openApiAppVersion,
                         String openApiNonce,
                         String openApiUserId,
                         String openApiSign,
                         FaceVerifyStatus.Mode verifyMode,
                         String keyLicence) {
            this.faceId=faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence=keyLicence;
        }

        /**
         * Prints all nine fields with faceId first, in the form InputData{faceId='…', …}; null
         * fields print as the word null.
         */
        @Override

        public String toString() {
            return "InputData{" +
                    "faceId='" + faceId + '\'' +
                    ", agreementNo='" + agreementNo + '\'' +
                    ", openApiAppId='" + openApiAppId + '\'' +
                    ", openApiAppVersion='" + openApiAppVersion + '\'' +
                    ", openApiNonce='" + openApiNonce + '\'' +
                    ", openApiUserId='" + openApiUserId + '\'' +
                    ", openApiSign='" + openApiSign + '\'' +
                    ", verifyMode=" + verifyMode +
                    ", keyLicence='" + keyLicence + '\'' +
                    '}';
        }

        public final String openApiAppId;
        public final String agreementNo;
        public final String openApiAppVersion;
        public final String openApiNonce;
        /**
         * Not final and null by default, so the eight-argument constructor can leave it out. It is
         * the only field that can still change after construction.
         */
        public String faceId=null;

        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        /**
         * keyLicence ，验证APP的合法性,由SDK上层传入
         */
        public final String keyLicence;

    }

    public WbCloudFaceVerifySdk() {
        FaceVerifyStatus.Mode mode = FaceVerifyStatus.Mode.GRADE;
    }

    /**
     * Called on every init before any parameter is checked. If either library cannot be found,
     * System.loadLibrary throws UnsatisfiedLinkError and init stops there.
     */
    public static void loadFaceLibraries() {
        Log.d(LOG_TAG, "load yt face so");
        System.loadLibrary("YTCommonLiveness");
        System.loadLibrary("YTLiveness");
    }
    /**
     * Created lazily by getInstance. The field is public and not final, so whatever object sits
     * here is the one whose session fields the getters and setters read.
     */
    public static WbCloudFaceVerifySdk instance;
    //返回该SDK实例
    public static WbCloudFaceVerifySdk getInstance() {
        // Double-checked creation: the first test skips the lock once an instance exists. The
        // second test, inside the lock, stops two threads that both saw null from each creating an
        // instance.
        if (instance==null){
            synchronized (WbCloudFaceVerifySdk.class){
                if (instance==null){
                    instance = new WbCloudFaceVerifySdk();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the crash reporter with a fixed channel, version and user data. On each crash the
     * callback attaches every manifest meta-data entry whose key starts with "wb_version_"; for
     * example, a key wb_version_face with value 1.0 is sent as that pair. If the package lookup
     * fails, the callback returns an empty map.
     */
    public static void initCrashReport(Context context) {
        final Context appContext = context.getApplicationContext();
        CrashReport.setSdkExtraData(appContext, "YOUR_BUGLY_APP_ID", "v4.2.1.0");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                Map<String, String> map = new HashMap<>();
                try {
                    Bundle metaData = appContext.getPackageManager()
                            .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
                    //附带各模块的版本号
                    if (metaData != null) {
                        // Null keys and keys without the prefix are skipped. Values are read with
                        // getString, so a non-string meta-data value is attached as null.
                        for (String key : metaData.keySet()) {
                            if (key != null && key.startsWith("wb_version_")) {
                                map.put(key, metaData.getString(key));
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return map;
            }
        });
        strategy.setAppChannel("pro");
        strategy.setAppPackageName(context.getApplicationContext().getPackageName());
        strategy.setAppVersion("v4.2.1.0");
        CrashReport.putUserData(appContext, "webank", "pro");
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**初始化cloud-face-sdk通用部分*/
    public void initCommonSdk(Context context, Bundle bundle, LoginCallback loginCallback) {
        // Goes through the same path as initSdk but with isCommonMode true. That makes a faceId
        // mandatory and requires its third character to be 1.
        WLogger.d(LOG_TAG,"initCommonSdk");
        initSdk(context,bundle,loginCallback,true);
    }
    /**初始化*/
    public void initSdk(Context context, Bundle bundle, LoginCallback loginCallback,boolean isCommonMode) {
        // Order matters. logEnable is read before initConfig because setupLogger and
        // createHttpClient both use it. initConfig must run before checkParams because
        // configBaseUrl sets the base URL on httpClient. resetDefaults runs before checkParams so
        // that CDN and Bundle values land on fresh defaults instead of being overwritten
        // afterwards.
        WLogger.d(LOG_TAG,"initSdk");
        initCrashReport(context.getApplicationContext());

        loadFaceLibraries();
        commonSdkMode=isCommonMode;
        this.loginCallback=loginCallback;
        // With no Bundle, logEnable keeps its previous value and checkParams reports the missing
        // InputData with code 11000.
        if (bundle!=null) {
            logEnable = bundle.getBoolean("isEnableLog", false);
        }
        initTuringDefender(context);
        initConfig();
        resetDefaults();
        checkParams(context.getApplicationContext(),bundle);

    }
    /**
     * 开始人脸验证
     * @param context
     * @param verifyResultListener
     */
    public void startVerifyActivity(Context context, VerifyResultListener verifyResultListener) {
        // Both flags come from the login response, so this is meant to run after onLoginSuccess.
        // FLAG_NEEDAUTH is reset to "0" on every init, while FLAG_NEEDLOGREPORT only starts as "0"
        // and otherwise keeps the last login's value.
        if (FLAG_NEEDLOGREPORT.equals("1")) {
            WLogger.i(LOG_TAG, "enable startStatService");
            StatService.setStatEnabled(true);
        } else {
            WLogger.i(LOG_TAG, "disable startStatService");
            StatService.setStatEnabled(false);
        }
        AnalyticsFacade.track(context, "faceservice_startwb", Param.getCompareMode(), null);
        // Kept for later retrieval through getResultListener; each call replaces the previous
        // listener.
        resultListener = verifyResultListener;
        Intent intent;
        // Only the exact string "1" leads to FaceGuideActivity. Any other value, including an
        // empty one, goes straight to FaceVerifyActivity.
        if (FLAG_NEEDAUTH.equals("1")) {
            intent = new Intent();
            intent.setClass(context, FaceGuideActivity.class);
        }else {
            intent = new Intent();
            intent.setClass(context, FaceVerifyActivity.class);
        }
        // The context must be an Activity because the next line casts it to call
        // overridePendingTransition. Passing 0 for both animations turns off the transition.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Created by createHttpClient during initConfig and used for the login request. configBaseUrl
     * and the login retry change its base URL in place instead of making a new client.
     */
    private WeOkHttp httpClient;
    /**
     * Receives every parameter error, every login failure and the login success. When it is null,
     * these outcomes are only logged and tracked.
     */
    private LoginCallback loginCallback;

    //可变配置
    private String outOfTime = "30000";
    /**
     * These numeric settings are kept as strings and handed out unparsed by the getters.
     * resetDefaults restores these same starting values, and a successful CDN response may replace
     * any of them with a non-empty string.
     */
    private String turingTime = "5000";
    private String recordTime = "1000";
    private String authBackVisibleTime="3000";
    private String verifyBackVisibleTime="4000";
    private String encodeOutOfTime="1000";
    private String authType = "1";
    private String dialogType= "2";

    /**
     * defaultCloseEye counts as enabled only when it equals "1"; setCloseEyeValue reads it. The
     * light, area, angle and landmark bounds are served as strings. The CDN can replace all of
     * them, and per-appId entries can replace the area and angle bounds.
     */
    private String defaultCloseEye = "1";
    private String lightDiffScore = "150";
    private String luxDefault = "150";
    private String faceAreaMin = "0.2";
    private String faceAreaMax = "0.5";
    private String faceYawMin = "-25";
    private String faceYawMax = "25";
    private String facePitchMin = "-25";
    private String facePitchMax = "25";
    private String faceRollMin = "-20";
    private String faceRollMax = "20";
    private String pointsPercent = "0.5";
    private String pointsVis = "0.5";

    /**
     * Highest Android API level that still gets 720p when the CDN turns the high-pixel option on.
     * The comparison is inclusive, so 21 covers API 21 and below. The CDN and per-appId entries
     * can change it, except to 0.
     */
    private int threshold = 21;

    /**
     * Read from the Bundle's "isEnableLog" before the logger and HTTP client are set up. It picks
     * the HTTP log level, whether a local log file is named, and the report config's log switch.
     */
    private boolean logEnable;
    private boolean showSuccessPage;
    private boolean showFailPage;
    private String colorMode;
    private boolean checkVideo;
    private boolean uploadVideo;
    private boolean playVoice;
    private VerifyResultListener resultListener;
    private String modelLocation;
    private boolean cameraSwitch;
    /**
     * Defaults to 1, both here and when the Bundle has no "blinkSafety". It is included in the
     * login analytics properties.
     */
    private int blinkSafety = 1;
    private boolean closeEyeEnabled;
    private int uiType;
    private String tipsInLive;
    private String tipsInUpload;
    private String longTip;

    private boolean returnVideo;
    private String dialogTitle;
    private String dialogText;
    private String dialogYes;
    private String dialogNo;
    private boolean simpleMode;
    private boolean use720p;
    private String userPublicKey;
    private String aesIv;

    /**
     * Switches taken from the login response and kept as strings. startVerifyActivity compares
     * FLAG_NEEDAUTH and FLAG_NEEDLOGREPORT with "1". FLAG_POPUPWARNSWITCH is handed out raw and
     * set to "0" when the response leaves it empty.
     */
    private String FLAG_NEEDAUTH = "0";
    private String FLAG_POPUPWARNSWITCH = "0";

    private String FLAG_NEEDLOGREPORT = "0";
    private String FLAG_PROTOCOLCORPNAME = "";
    private String FLAG_PROTOCOLNO = "";
    private String loginMsg="";
    private String loginToken="";

    //测试环境需要的测试标志
    private String FLAG_TESTMSG = "";

    /**
     * Public and read only when checkParams picks the report endpoint, so it has to be assigned
     * before init for the choice to apply.
     */
    public boolean testEnv;
    private String activeType;
    private String liveSequences;
    /**
     * Set by configBaseUrl from the faceId prefix. After one network failure, the login retry
     * clears it to false so that a second failure is reported instead of retried.
     */
    public boolean useTencentCloud;
    private boolean pixelFlag;
    /**
     * Session fields visible within the package. compareType comes from the Bundle; the others
     * change only through the getters and setters below and through resetDefaults.
     */
    int state;
    String compareType;
    boolean isLoginOk;
    String actionSequence;
    int pageIndex;
    /**
     * Up to three captured frames passed between steps of a session. resetDefaults does not clear
     * them, so a new session still sees the previous frames until they are set again.
     */
    private YTImageInfo firstImageInfo;
    private YTImageInfo secondImageInfo;
    private YTImageInfo thirdImageInfo;
    private boolean dataReady;
    private String colorData;
    /**
     * Set to true as soon as the login step starts, before the request is sent. It therefore marks
     * that login was attempted, not that it passed.
     */
    public boolean loginValidated;
    public int retryCount;
    private boolean finishedVerify;

    /**
     * Empty when the login gave no test message. Otherwise it returns a fixed marker string
     * followed by the message; a testMsg of X, for example, yields the marker with X appended.
     */
    public String getFlagTestMsg() {
        if (TextUtils.isEmpty(FLAG_TESTMSG)) {
            return "";
        }
        return "androidiosappIdh5faceId" + FLAG_TESTMSG;
    }

    public String getFlagPopupWarnSwitch() {
        return FLAG_POPUPWARNSWITCH;
    }

    /**
     * The sequence grows by one character per call with no length limit. Starting from "", calling
     * addActionZero and then addActionOne gives "01". clearActionSequence and resetDefaults set it
     * back to "".
     */
    public void addActionZero() {
        actionSequence = actionSequence + "0";
    }

    public String getActionSequence() {
        return actionSequence;
    }

    public void addActionOne() {
        actionSequence = actionSequence + "1";
    }

    public void clearActionSequence() {
        actionSequence = "";
    }

    /**
     * The page index has no bounds in either direction. subPageIndex from 0 gives -1, so callers
     * must pair the increments and decrements themselves.
     */
    public void addPageIndex() {
        pageIndex++;
    }

    public void subPageIndex() {
        pageIndex--;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getState() {
        return state;
    }

    /**
     * retryCount only grows here and is set back to 0 on each init by resetDefaults.
     */
    public void addRetryCount() {
        retryCount++;
    }

    public void resetPageIndex() {
        pageIndex = 0;
    }

    /**
     * The detection bounds below return the strings held at the moment of the call. A caller that
     * reads them before the CDN response arrives gets the defaults set by resetDefaults.
     */
    public String getLightDiffScore() {
        return lightDiffScore;
    }

    public String getLuxDefault() {
        return luxDefault;
    }

    public String getFaceAreaMax() {
        return faceAreaMax;
    }
    public String getFaceAreaMin() {
        return faceAreaMin;
    }

    public String getFaceYawMin() {
        return faceYawMin;
    }

    public String getFaceYawMax() {
        return faceYawMax;
    }

    public String getFacePitchMax() {
        return facePitchMax;
    }

    public String getFacePitchMin() {
        return facePitchMin;
    }

    public String getFaceRollMax() {
        return faceRollMax;
    }

    public String getFaceRollMin() {
        return faceRollMin;
    }

    public String getPointsVis() {
        return pointsVis;
    }

    public String getPointsPercent() {
        return pointsPercent;
    }



    public YTImageInfo getFirstImageInfo() {
        return firstImageInfo;
    }

    public void setFirstImageInfo(YTImageInfo firstImageInfo) {
        this.firstImageInfo = firstImageInfo;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    /**
     * Dereferences inputData, so this throws NullPointerException if init ran without an InputData
     * in the Bundle.
     */
    public String getAgreementNo() {
        return inputData.agreementNo;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getOutOfTime() {
        return outOfTime;
    }

    public String getActiveType() {
        return activeType;
    }

    public String getLiveSequences() {
        return liveSequences;
    }

    public void setLoginDone(boolean loginDone) {
        isLoginOk = loginDone;
    }


    /**
     * True only after a successful CDN response turned the high-pixel option on and the API level
     * was at or below threshold. resetDefaults does not reset it, so a failed CDN request keeps
     * the previous value.
     */
    public boolean isUse720p() {
        return use720p;
    }

    public void setPixelFlag(boolean pixelFlag) {
        this.pixelFlag = pixelFlag;
    }


    public boolean isPixelFlag() {
        return pixelFlag;
    }

    public void setState(int state) {
        this.state = state;
    }


    public boolean isUseTencentCloud() {
        return useTencentCloud;
    }

    /**
     * Both protocol values are copied as given from the login result and are null when the
     * response leaves them out.
     */
    public String getProtocolCorpName() {
        return FLAG_PROTOCOLCORPNAME;
    }

    public String getProtocolNo() {
        return FLAG_PROTOCOLNO;
    }

    public String getTuringTime() {
        return turingTime;
    }

    public String getAuthType() {
        return authType;
    }

    public String getDialogType() {
        return dialogType;
    }

    public String getAuthBackVisibleTime() {
        return authBackVisibleTime;
    }

    public String getVerifyBackVisibleTime() {
        return verifyBackVisibleTime;
    }

    public String getEncodeOutOfTime() {
        return encodeOutOfTime;
    }

    /**
     * colorData is written only when the live sequence contains "3". resetDefaults does not reset
     * it, so otherwise it keeps the value from an earlier login.
     */
    public String getColorData() {
        return colorData;
    }

    public void setColorData(String colorData) {
        this.colorData = colorData;
    }

    public void setDataReady(boolean ready) {
        dataReady = ready;
    }

    public boolean isLoginDone() {
        return isLoginOk;
    }

    /**
     * Defaults to "white", both in resetDefaults and when the Bundle has no "colorMode".
     */
    public String getColorMode() {
        return colorMode;
    }

    /**
     * readSdkConfig forces checkVideo to false whenever uploadVideo ends up false there.
     */
    public boolean isVideoCheck() {
        return checkVideo;
    }

    public boolean isReturnVideo() {
        return returnVideo;
    }

    public boolean isUploadVideo() {
        return uploadVideo;
    }

    public boolean isPlayVoice() {
        return playVoice;
    }

    /**
     * The Bundle's "ytModelLoc" string, null when the key is absent.
     */
    public String getModelLocation() {
        return modelLocation;
    }

    public boolean isCameraSwitch() {
        return cameraSwitch;
    }

    public int getBlinkSafety() {
        return blinkSafety;
    }

    public boolean isCloseEyeEnabled() {
        return closeEyeEnabled;
    }

    public int getUiType() {
        return uiType;
    }

    /**
     * readSdkConfig cuts the custom tips to 17, 17 and 70 characters. Each is null when the Bundle
     * does not supply it.
     */
    public String getTipsInLive() {
        return tipsInLive;
    }

    public String getTipsInUpload() {
        return tipsInUpload;
    }

    public String getLongTip() {
        return longTip;
    }

    /**
     * readSdkConfig cuts the dialog strings to 8, 15, 5 and 5 characters. Each is null when the
     * Bundle does not supply it.
     */
    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogText() {
        return dialogText;
    }

    public String getDialogYes() {
        return dialogYes;
    }

    public String getDialogNo() {
        return dialogNo;
    }

    public boolean isSimpleMode() {
        return simpleMode;
    }

    /**
     * Raw Bundle strings from "userPublicKey" and "userAESIv", null when absent.
     */
    public String getUserPublicKey() {
        return userPublicKey;
    }

    public String getAesIv() {
        return aesIv;
    }


    public VerifyResultListener getResultListener() {
        return resultListener;
    }

    /** Set once the face screens have handed their result to the listener. */
    public void setFinishedVerify(boolean finishedVerify) {
        this.finishedVerify = finishedVerify;
    }

    public boolean isFinishedVerify() {
        return finishedVerify;
    }

    public boolean isLoginValidated() {
        return loginValidated;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setSecondImageInfo(YTImageInfo secondImageInfo) {
        this.secondImageInfo = secondImageInfo;
    }

    public YTImageInfo getSecondImageInfo() {
        return secondImageInfo;
    }

    public void setThirdImageInfo(YTImageInfo thirdImageInfo) {
        this.thirdImageInfo = thirdImageInfo;
    }

    public YTImageInfo getThirdImageInfo() {
        return thirdImageInfo;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public boolean isLogEnabled() {
        return logEnable;
    }

    /**
     * "idCard" unless the Bundle gives another value. Only "none" switches Param to gradelive.
     */
    public String getCompareType() {
        return compareType;
    }

    public boolean isShowSuccessPage() {
        return showSuccessPage;
    }

    public boolean isShowFailPage() {
        return showFailPage;
    }

    public String getLoginMsg() {
        return loginMsg;
    }


    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getLoginToken() {
        return loginToken;
    }

    /**
     * Uses the application context, which outlives any Activity the host passes to init.
     */
    private void initTuringDefender(Context context) {
        TuringFaceDefender.init(context.getApplicationContext());

    }


    /**
     * 检测入参
     *
     * @param context
     */
    private void checkParams(Context context,Bundle bundle) {
        // Stops at the first missing or invalid value and reports it once through
        // reportParamError. Code 11000 means empty or mismatched input and 11001 means the licence
        // was rejected. Only when every check passes does it fill in the device info and start the
        // login.
        WLogger.d(LOG_TAG, "checkParams");
        if (bundle != null) {
            WLogger.d(LOG_TAG, "start read setting");
            // getSerializable returns null for a missing key, which leads to the else branch
            // below. A value of another type under that key makes the cast throw
            // ClassCastException.
            inputData = (InputData) bundle.getSerializable("inputData");
            if (inputData != null) {
                WLogger.d(LOG_TAG, "start read param");

                // appId and agreementNo are checked first because the crash-report user id and the
                // report config below are built from them. For example, appId A1 and orderNo 42
                // give the user id A142.
                if (!TextUtils.isEmpty(inputData.openApiAppId)) {
                    Param.setAppId(inputData.openApiAppId);
                    WLogger.d(LOG_TAG, "Param.setAppId");
                } else {
                    WLogger.e(LOG_TAG, "openApiAppId is null!");
                    AnalyticsFacade.track(context, "faceservice_params_invalid", "openApiAppId", null);
                    reportParamError("11000", "传入参数为空", "传入openApiAppId为空");
                    return;
                }
                if (!TextUtils.isEmpty(inputData.agreementNo)) {
                    Param.setOrderNo(inputData.agreementNo);
                    WLogger.d(LOG_TAG, " Param.setOrderNo");
                } else {
                    WLogger.e(LOG_TAG, "agreementNo is null!");
                    AnalyticsFacade.track(context, "faceservice_params_invalid", "agreementNo", null);
                    reportParamError("11000","传入参数为空","传入agreementNo为空");
                    return;
                }
                // testEnv picks which of the two report endpoints the report config uses.
                final String cosUrl = testEnv ? "https://trace-test.example/rcrm-codcs/mob-data-collect"
                        : "https://trace.example/rcrm-codcs/mob-data-collect";
                String userId = Param.getAppId()+Param.getOrderNo();
                CrashReport.setUserId( userId);
                WbReportConfig wbReportConfig =
                        new WbReportConfig.Builder("YOUR_REPORT_APP_ID", userId, cosUrl)
                                .setAppId(Param.getAppId())
                                .setUserId(inputData.openApiUserId)
                                .setVersion("v4.2.1.0")
                                .setReportEnable(true)
                                .setLogEnable(logEnable)
                                .build();
                AnalyticsFacade.canSend(context, wbReportConfig);
                AnalyticsFacade.track(context, "faceservice_sdk_init", null, null);

                //获取cdn数据
                fetchConfigInfo(context, bundle);

                // The CDN request is already on its way at this point. Its settings are applied
                // even if a check below fails, and its callback also reads "isDetectCloseEyes"
                // from this same Bundle.
                if (!TextUtils.isEmpty(inputData.openApiUserId)) {
                    Param.setUserId(inputData.openApiUserId);
                    WLogger.d(LOG_TAG, "Param.setUserId");
                } else {
                    WLogger.e(LOG_TAG, "openApiUserId is null!");
                    AnalyticsFacade.track(context, "faceservice_params_invalid", "openApiUserId", null);
                    reportParamError("11000","传入参数为空","传入openApiUserId为空");
                    return;
                }

                if (!TextUtils.isEmpty(inputData.openApiAppVersion)) {
                    Param.setVersion(inputData.openApiAppVersion);
                    WLogger.d(LOG_TAG, " Param.setVersion");
                } else {
                    WLogger.e(LOG_TAG, "openApiAppVersion is null!");
                    AnalyticsFacade.track(context, "faceservice_params_invalid", "openApiAppVersion", null);
                    reportParamError("11000","传入参数为空","传入openApiAppVersion为空");
                    return;
                }
                //keyLicence非空检测
                if (!TextUtils.isEmpty(inputData.keyLicence)) {

                } else {
                    WLogger.e(LOG_TAG, "keyLicence is null!");
                    AnalyticsFacade.track(context, "faceservice_params_invalid", "keyLicence", null);
                    reportParamError("11000","传入参数为空","传入keyLicence为空");
                    return;
                }

                //keyLicence合法性验证
                int keyValid = YTCommonInterface.a(inputData.keyLicence, "");
                // The licence check treats zero as valid. Any other result is rejected with code
                // 11001, and the number goes into the reason; a result of 3, for example, gives a
                // reason ending in (3).
                if (keyValid != 0) {
                    WLogger.e(LOG_TAG, "keyLicence is not valid!keyValid=" + keyValid);
                    AnalyticsFacade.track(context, "faceservice_keylicence_invalid", "keyValid=" + keyValid, null);
                    reportParamError("11001","传入keyLicence不可用","传入keyLicence不可用("+keyValid+")");
                    return;
                } else {
                    WLogger.d(LOG_TAG, " Param valid keyLicence");
                }

                // Runs only after the licence passes. When an earlier check fails, the display,
                // video and dialog options from a previous run stay in place, apart from
                // colorMode, which resetDefaults resets.
                readSdkConfig(bundle);


                // Only the exact value "none" selects gradelive. Any other value, including an
                // empty string, selects grade.
                compareType = bundle.getString("compareType", "idCard");
                if (compareType.equals("none")) {
                    WLogger.d(LOG_TAG, "NONE");
                    Param.setCompareMode("gradelive");
                } else {
                    Param.setCompareMode("grade");
                }
                String faceId= inputData.faceId;


                WLogger.d(LOG_TAG, "Param.setFaceId");
                // The base URL is switched before the faceId checks below, so it changes even when
                // the faceId is then rejected.
                Param.setFaceId(faceId);
                //配置基础baseUrl
                configBaseUrl(faceId);


                //faceId为空时，仅在非sdk模式且为none比对或简易模式时允许
                if (TextUtils.isEmpty(faceId)){
                    // && binds tighter than ||, so an empty faceId is rejected in common mode, or
                    // when compareType is not "none" and simple mode is off. For example,
                    // non-common mode with "none" passes, while non-common mode with "idCard" and
                    // simple mode off is rejected.
                    if (commonSdkMode || !compareType.equals("none") && !simpleMode) {
                        WLogger.e(LOG_TAG, "faceId is null!");
                        AnalyticsFacade.track(context, "faceservice_params_invalid", "faceId", null);
                        reportParamError("11000","传入参数为空","传入faceId为空");
                        return;
                    }
                }else {
                    // Reads the third character as the mode label. A faceId starting "wb1" gives
                    // 1, which is accepted only in common mode; "wb0" is accepted only outside it.
                    // The faceId therefore needs at least three characters with a digit in third
                    // place.
                    int label =Integer.valueOf(faceId.substring(2, 3));
                    WLogger.d(LOG_TAG, "label="+label);
                    //faceId中的label需与当前sdk模式匹配
                    if (label ==1&&commonSdkMode|| label ==0&&!commonSdkMode){
                    }else {
                        WLogger.e(LOG_TAG, "faceId is not matched!");
                        AnalyticsFacade.track(context, "faceservice_params_invalid", "faceId", null);
                        reportParamError("11000","传入参数有误","faceId不匹配");
                        return;
                    }

                }

                // Device info and login run only after every check has passed.
                // validateAppPermission then delivers the remaining outcome to the LoginCallback.
                initDeviceInfo(context);

                validateAppPermission(context);
            } else {
                WLogger.e(LOG_TAG, "InputData is null!");
                AnalyticsFacade.track(context, "faceservice_params_invalid", "InputData", null);
                reportParamError("11000","传入参数为空","传入InputData对象为空");
            }
        } else {
            // This branch runs only for a null bundle; a bundle without "inputData" is reported
            // in the branch above.
            WLogger.e(LOG_TAG, "InputData is null!");
            AnalyticsFacade.track(context, "faceservice_params_invalid", "InputData", null);
            //params为null的情况
            reportParamError("11000","传入参数为空","传入InputData对象为空");
        }

    }

    /**
     * Reads the display, video, voice, camera and dialog options, then applies device limits.
     * Recording is turned off below API 18 and on two named models. The video check is dropped
     * whenever upload is off; for example, videoCheck true with videoUpload false ends with both
     * false.
     */
    private void readSdkConfig(Bundle bundle) {
        WLogger.d(LOG_TAG, "readSdkConfig");
        showSuccessPage = bundle.getBoolean("showSuccessPage", false);
        showFailPage = bundle.getBoolean("showFailPage", false);
        colorMode = bundle.getString("colorMode", "white");
        checkVideo = bundle.getBoolean("videoCheck", false);
        //版本低于18不录制
        uploadVideo = bundle.getBoolean("videoUpload", true);
        if (Build.VERSION.SDK_INT < 18) {
            WLogger.w(LOG_TAG, "not support recording!");
            uploadVideo = false;
        }
        //特机型不录制
        String br = Build.MODEL;
        // Exact, case-sensitive model match; any other model keeps the Bundle value.
        if (br.equals("ZUK Z2131")) {
            uploadVideo = false;
        }
        if (br.equals("Lenovo X3c70")) {
            uploadVideo = false;
        }
        //是否播放语音
        playVoice = bundle.getBoolean("playVoice", true);
        modelLocation = bundle.getString("ytModelLoc");
        //锁相机切换
        cameraSwitch = bundle.getBoolean("cameraSwitch", false);
        blinkSafety = bundle.getInt("blinkSafety", 1);
        //页面类型
        uiType = bundle.getInt("uiType", 0);
        //自定义提示话术
        tipsInLive = bundle.getString("customerTipsInLive");
        tipsInUpload = bundle.getString("customerTipsInUpload");
        longTip=bundle.getString("customerLongTip");
        // Truncation keeps the leading characters; a 20-character live tip, for example, keeps its
        // first 17. Null and empty values are left as they are.
        if (!TextUtils.isEmpty(tipsInLive)) {
            tipsInLive = tipsInLive.length() > 17 ? tipsInLive.substring(0, 17) : tipsInLive;
        }
        if (!TextUtils.isEmpty(tipsInUpload)) {
            tipsInUpload = tipsInUpload.length() > 17 ? tipsInUpload.substring(0, 17) : tipsInUpload;
        }
        if (!TextUtils.isEmpty(longTip)) {
            longTip = longTip.length() > 70 ? longTip.substring(0, 70) : longTip;
        }
        //自定义弹窗
        dialogTitle=bundle.getString("dialogTitle");
        dialogText=bundle.getString("dialogText");
        dialogYes =bundle.getString("dialogYes");
        dialogNo=bundle.getString("dialogNo");
        if (!TextUtils.isEmpty(dialogTitle)) {
            dialogTitle = dialogTitle.length() > 8 ? dialogTitle.substring(0, 8) : dialogTitle;
        }
        if (!TextUtils.isEmpty(dialogText)) {
            dialogText = dialogText.length() > 15 ? dialogText.substring(0, 15) : dialogText;
        }
        if (!TextUtils.isEmpty(dialogYes)) {
            dialogYes = dialogYes.length() > 5 ? dialogYes.substring(0, 5) : dialogYes;
        }
        if (!TextUtils.isEmpty(dialogNo)) {
            dialogNo = dialogNo.length() > 5 ? dialogNo.substring(0, 5) : dialogNo;
        }

        WLogger.d(LOG_TAG, "checkParams check isUploadVideo");

        // Placed after all the upload adjustments in this method, so every reason for turning
        // upload off also turns off the check.
        if (!uploadVideo) {
            checkVideo = false;
        }

        // checkParams reads simpleMode later to decide whether an empty faceId is allowed, so
        // readSdkConfig has to run before that check.
        simpleMode = bundle.getBoolean("isSimpleMode", false);
        WLogger.d(LOG_TAG, "isSimpleMode=" + simpleMode);

        returnVideo = bundle.getBoolean("returnVideo", false);
        userPublicKey = bundle.getString("userPublicKey");
        aesIv = bundle.getString("userAESIv");
        WLogger.d(LOG_TAG, "finish read setting");

    }

    //baseurl配置
    private void configBaseUrl(String faceId) {
        // A faceId that begins with "wb" selects the first host and clears useTencentCloud. An
        // empty faceId or any other prefix selects the cloud API host, which the login may later
        // replace after a network failure.
        WLogger.d(LOG_TAG, "configBaseUrl");
        String baseUrl;
        if (!TextUtils.isEmpty(faceId) && faceId.startsWith("wb")) {
            useTencentCloud = false;
            baseUrl = "https://ida.example/";
        } else {
            useTencentCloud = true;
            baseUrl = "https://miniprogram-kyc.tencentcloudapi.com/";
        }
        WLogger.d(LOG_TAG, "baseUrl=" + baseUrl);
        // Changes the shared client in place, so createHttpClient must already have run.
        httpClient.config().baseUrl(baseUrl);
    }


    /**
     * 获取cdn数据
     */
    private void fetchConfigInfo(Context context, Bundle bundle) {
        // Requests a fixed JSON settings file. On failure, only the close-eye value is applied
        // from the Bundle. On success, each non-empty field replaces its default, then matching
        // per-appId entries override again, then the 720p choice is made, and last the close-eye
        // value is applied.
        WLogger.d(LOG_TAG, "getConfigInfo");
        WLogger.d(LOG_TAG, "start getConfigInfo request");

        AnalyticsFacade.track(context, "faceservice_cdn_request", null, null);
        GetCdnGradeInfo.requestExec("https://cdn.example/kyc/WbGradeInfo.json", new WeReq.Callback<GetCdnGradeInfo.GetGradeInfoResponse>() {
            //失败只调默认配置
            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int code, String msg, IOException e) {
                //记录cdn面板失败
                WLogger.e(LOG_TAG, "cdn拉取设置信息失败，code=" + code + "; msg=" + msg);
                setCloseEyeValue(bundle);
                AnalyticsFacade.track(context, "faceservice_cdn_response", "onFailed:type=" + errType + "code=" + code + ",msg=" + msg, null);
            }

            @Override
            public void onSuccess(WeReq weReq, GetCdnGradeInfo.GetGradeInfoResponse response) {
                WLogger.d(LOG_TAG, "cdn拉取设置信息 onSuccess");
                if (response != null) {
                    String to = response.outOfTime;
                    String turingTime = response.turingTime;
                    String recordTime = response.recordTime;
                    String authBackVisibleTime = response.authBackVisibleTime;
                    String verifyBackVisibleTime = response.verifyBackVisibleTime;
                    String encodeOutOfTime = response.encodeOutOfTime;
                    String authType=response.authType;
                    String dialogType=response.dialogType;
                    String isDetectCloseEye=response.isDetectCloseEye;
                    String lightScore=response.androidLightScore;
                    String lux=response.androidLuxDefault;
                    String fAreaMax=response.androidFaceAreaMax;
                    String fAreaMin=response.androidFaceAreaMin;
                    String faceYawMax = response.androidFaceYawMax;
                    String faceYawMin = response.androidFaceYawMin;
                    String facePitchMax = response.androidFacePitchMax;
                    String facePitchMin = response.androidFacePitchMin;
                    String faceRollMax = response.androidFaceRollMax;
                    String faceRollMin = response.androidFaceRollMin;
                    String pointsVis= response.androidFacePointsVis;
                    String pointsPercent= response.androidFacePointsPercent;

                    List<String> recordList = response.recordList;

                    if (recordList != null) {
                        // Turns the list into a quoted, space-free form. For example, [Mi 9, X1]
                        // prints as "[Mi 9, X1]" and becomes ["Mi9","X1"].
                        String listSting = recordList.toString().trim();
                        String ls = listSting.replace(" ", "").replace("[", "[\"").replace(",", "\",\"").replace("]", "\"]");

                        String br = Build.MODEL;
                        WLogger.d(LOG_TAG, "model="+br);
                        String md = "\""+br.replace(" ", "")+"\"";
                        WLogger.d(LOG_TAG, "after model="+md);
                        // Spaces are removed from the model too, and it is wrapped in quotes so
                        // only whole entries match. Model "Mi 9" becomes "Mi9", which matches an
                        // entry Mi 9 but not Mi 9 SE, since that one becomes "Mi9SE".
                        if (ls.contains(md)) {
                            WLogger.d(LOG_TAG, "match record list! ");
                            uploadVideo = false;
                        } else {
                            WLogger.d(LOG_TAG, "dont match record list! ");
                        }

                    } else {
                        WLogger.e(LOG_TAG, "cdn cant get record list");
                    }
                    //赋值逻辑，cdn面板不为空才更新
                    if (TextUtils.isEmpty(to)) {
                        // Every setting below follows the same rule: null or empty keeps the
                        // current value, and anything else is stored unchecked as a string. For
                        // example, outOfTime "45000" replaces "30000", while "" leaves it
                        // unchanged.
                        WLogger.w(LOG_TAG, "cdn拉取的time为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的time=" + to);
                        setOutOfTime(to);

                    }
                    if (TextUtils.isEmpty(turingTime)) {
                        WLogger.w(LOG_TAG, "cdn拉取的turingSdkTime为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的turingSdkTime=" + turingTime);
                        setTuringTime(turingTime);
                    }
                    if (TextUtils.isEmpty(recordTime)) {
                        WLogger.w(LOG_TAG, "cdn拉取的recordTime为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的recordTime=" + recordTime);
                        setRecordTime(recordTime);
                    }
                    if (TextUtils.isEmpty(authBackVisibleTime)) {
                        WLogger.w(LOG_TAG, "cdn拉取的authBackVisibleTime为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的authBackVisibleTime=" + authBackVisibleTime);
                        setAuthBackVisibleTime(authBackVisibleTime);
                    }
                    if (TextUtils.isEmpty(verifyBackVisibleTime)) {
                        WLogger.w(LOG_TAG, "cdn拉取的verifyBackVisibleTime为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的verifyBackVisibleTime=" + verifyBackVisibleTime);
                        setVerifyBackVisibleTime(verifyBackVisibleTime);
                    }
                    if (TextUtils.isEmpty(encodeOutOfTime)) {
                        WLogger.w(LOG_TAG, "cdn拉取的encodeOutOfTime为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的encodeOutOfTime=" + encodeOutOfTime);
                        setEncodeOutOfTime(encodeOutOfTime);
                    }
                    if (TextUtils.isEmpty(authType)) {
                        WLogger.w(LOG_TAG, "cdn拉取的authType为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取的authType="+authType);
                        setAuthType(authType);
                    }
                    if (TextUtils.isEmpty(dialogType)) {
                        WLogger.w(LOG_TAG, "cdn拉取的dialogType为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取的dialogType="+dialogType);
                        setDialogType(dialogType);
                    }
                    if (TextUtils.isEmpty(isDetectCloseEye)) {
                        WLogger.w(LOG_TAG, "cdn拉取的isDetectCloseEye为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取的isDetectCloseEye="+isDetectCloseEye);
                        setDefaultCloseEye(isDetectCloseEye);
                    }
                    if (TextUtils.isEmpty(lightScore)) {
                        WLogger.w(LOG_TAG, "cdn拉取的lightScore为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的lightScore=" + lightScore);
                        setLightDiffScore(lightScore);
                    }
                    if (TextUtils.isEmpty(lux)) {
                        WLogger.w(LOG_TAG, "cdn拉取的lux为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的luxDefault=" + lux);
                        setLuxDefault(lux);
                    }
                    if (TextUtils.isEmpty(fAreaMax)) {
                        WLogger.w(LOG_TAG, "cdn拉取的faceAreaMax为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的faceAreaMax=" + fAreaMax);
                        setFaceAreaMax(fAreaMax);
                    }
                    if (TextUtils.isEmpty(fAreaMin)) {
                        WLogger.w(LOG_TAG, "cdn拉取的faceAreaMin为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的faceAreaMin=" + fAreaMin);
                        setFaceAreaMin(fAreaMin);
                    }
                    if (TextUtils.isEmpty(faceYawMax)) {
                        WLogger.w(LOG_TAG, "cdn拉取的faceYawMax为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的faceYawMax=" + faceYawMax);
                        setFaceYawMax(faceYawMax);
                    }
                    if (TextUtils.isEmpty(faceYawMin)) {
                        WLogger.w(LOG_TAG, "cdn拉取的faceYawMin为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的faceYawMin=" + faceYawMin);
                        setFaceYawMin(faceYawMin);
                    }
                    if (TextUtils.isEmpty(facePitchMax)) {
                        WLogger.w(LOG_TAG, "cdn拉取的facePitchMax为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的facePitchMax=" + facePitchMax);
                        setFacePitchMax(facePitchMax);
                    }
                    if (TextUtils.isEmpty(facePitchMin)) {
                        WLogger.w(LOG_TAG, "cdn拉取的facePitchMin为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的facePitchMin=" + facePitchMin);
                        setFacePitchMin(facePitchMin);
                    }
                    if (TextUtils.isEmpty(faceRollMax)) {
                        WLogger.w(LOG_TAG, "cdn拉取的faceRollMax为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的faceRollMax=" + faceRollMax);
                        setFaceRollMax(faceRollMax);
                    }
                    if (TextUtils.isEmpty(faceRollMin)) {
                        WLogger.w(LOG_TAG, "cdn拉取的faceRollMin为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的faceRollMin=" + faceRollMin);
                        setFaceRollMin(faceRollMin);
                    }
                    if (TextUtils.isEmpty(pointsVis)) {
                        WLogger.w(LOG_TAG, "cdn拉取的facePointsVis为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的facePointsVis=" + pointsVis);
                        setPointsVis(pointsVis);
                    }
                    if (TextUtils.isEmpty(pointsPercent)) {
                        WLogger.w(LOG_TAG, "cdn拉取的facePointsPercent为空！use DEFAULT!");
                    } else {
                        WLogger.d(LOG_TAG, "cdn拉取到的facePointsPercent=" + pointsPercent);
                        setPointsPercent(pointsPercent);
                    }


                    // Zero counts as unset, so the CDN cannot set an API level of 0. Any other
                    // value, even a negative one, replaces threshold before the 720p decision
                    // below.
                    if (response.androidHighPixelThreshold != 0) {
                        WLogger.d(LOG_TAG, "cdn拉取到的androidHighPixelThreshold=" + response.androidHighPixelThreshold);
                        setThreshold(response.androidHighPixelThreshold);
                    } else {
                        WLogger.w(LOG_TAG, "cdn拉取的androidHighPixelThreshold为空！use DEFAULT!");
                    }

                    // Runs after the general fields, so a matching appId entry wins over the
                    // general value for every field it sets.
                    GetCdnGradeInfo.specialSet[] specialAppIdSet = response.specialAppIdSet;
                    if (specialAppIdSet != null && specialAppIdSet.length != 0) {
                        WLogger.d(LOG_TAG, "need special appId set!");
                        //命中特殊appId配置，以特殊配置更新
                        for (int i = 0; i < specialAppIdSet.length; i++) {
                            // Entries are visited in order, and each entry that lists the current
                            // appId applies its non-empty fields, so a later match wins over an
                            // earlier one. Light score, lux and the landmark settings have no
                            // per-appId override.
                            List<String> appIdSet = specialAppIdSet[i].appIdSet;
                            if (appIdSet == null || appIdSet.size() <= 0) {
                                WLogger.e(LOG_TAG, "no appId SET!");
                            } else {
                                for (int j = 0; j < appIdSet.size(); j++) {
                                    String id = appIdSet.get(j);
                                    // Compared with Param's appId, which checkParams set from
                                    // InputData before sending this request.
                                    if (!TextUtils.isEmpty(id) && id.equals(Param.getAppId())) {
                                        WLogger.d(LOG_TAG, "appId matched!");
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].outOfTime)) {
                                            setOutOfTime(specialAppIdSet[i].outOfTime);
                                            WLogger.d(LOG_TAG, "update outOfTime：" + getOutOfTime());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].turingTime)) {
                                            setTuringTime(specialAppIdSet[i].turingTime);
                                            WLogger.d(LOG_TAG, "update turingTime：" + getTuringTime());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].recordTime)) {
                                            setRecordTime(specialAppIdSet[i].recordTime);
                                            WLogger.d(LOG_TAG, "update recordTime：" + getRecordTime());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].authBackVisibleTime)) {
                                            setAuthBackVisibleTime(specialAppIdSet[i].authBackVisibleTime);
                                            WLogger.d(LOG_TAG, "update authBackVisibleTime：" + getAuthBackVisibleTime());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].verifyBackVisibleTime)) {
                                            setVerifyBackVisibleTime(specialAppIdSet[i].verifyBackVisibleTime);
                                            WLogger.d(LOG_TAG, "update verifyBackVisibleTime：" + getVerifyBackVisibleTime());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].authType)) {
                                            setAuthType(specialAppIdSet[i].authType);
                                            WLogger.d(LOG_TAG, "update authType：" + getAuthType());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].dialogType)) {
                                            setDialogType(specialAppIdSet[i].dialogType);
                                            WLogger.d(LOG_TAG, "update dialogType：" + getDialogType());
                                        }

                                        if (!TextUtils.isEmpty(specialAppIdSet[i].isDetectCloseEye)) {
                                            setDefaultCloseEye(specialAppIdSet[i].isDetectCloseEye);
                                            WLogger.d(LOG_TAG, "update isDetectCloseEye：" + defaultCloseEye);
                                        }

                                        if (!TextUtils.isEmpty(specialAppIdSet[i].androidFaceAreaMax)) {
                                            setFaceAreaMax(specialAppIdSet[i].androidFaceAreaMax);
                                            WLogger.d(LOG_TAG, "update androidFaceAreaMax：" + getFaceAreaMax());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].androidFaceAreaMin)) {
                                            setFaceAreaMin(specialAppIdSet[i].androidFaceAreaMin);
                                            WLogger.d(LOG_TAG, "update androidFaceAreaMin：" + getFaceAreaMin());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].androidFaceYawMax)) {
                                            setFaceYawMax(specialAppIdSet[i].androidFaceYawMax);
                                            WLogger.d(LOG_TAG, "update androidFaceYawMax：" + getFaceYawMax());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].androidFaceYawMin)) {
                                            setFaceYawMin(specialAppIdSet[i].androidFaceYawMin);
                                            WLogger.d(LOG_TAG, "update androidFaceYawMin：" + getFaceYawMin());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].androidFacePitchMax)) {
                                            setFacePitchMax(specialAppIdSet[i].androidFacePitchMax);
                                            WLogger.d(LOG_TAG, "update androidFacePitchMax：" + getFacePitchMax());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].androidFacePitchMin)) {
                                            setFacePitchMin(specialAppIdSet[i].androidFacePitchMin);
                                            WLogger.d(LOG_TAG, "update androidFacePitchMin：" + getFacePitchMin());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].androidFaceRollMax)) {
                                            setFaceRollMax(specialAppIdSet[i].androidFaceRollMax);
                                            WLogger.d(LOG_TAG, "update androidFaceRollMax:" + getFaceRollMax());
                                        }
                                        if (!TextUtils.isEmpty(specialAppIdSet[i].androidFaceRollMin)) {
                                            setFaceRollMin(specialAppIdSet[i].androidFaceRollMin);
                                            WLogger.d(LOG_TAG, "update androidFaceRollMin：" + getFaceRollMin());
                                        }
                                        if (specialAppIdSet[i].androidHighPixelThreshold != 0) {
                                            setThreshold(specialAppIdSet[i].androidHighPixelThreshold);
                                            WLogger.d(LOG_TAG, "update threshold：" + threshold);
                                        }

                                    }
                                }
                            }

                        }
                    }
                    // Boolean.valueOf is true only for the string "true", ignoring case, so null
                    // or any other text keeps 720p off. With "true" and threshold 21, API 21 gets
                    // 720p and API 22 does not.
                    boolean use720 = Boolean.valueOf(response.androidUseHighPixelNew);
                    if (use720) {
                        WLogger.d(LOG_TAG, "需要判断是否使用720P");
                        int androidVersion = Build.VERSION.SDK_INT;
                        WLogger.d(LOG_TAG, "本机androidVer =" + androidVersion + ";阈值thresgold =" + threshold);
                        if (androidVersion < threshold || androidVersion == threshold /*等于也是小于*/) {
                            WLogger.d(LOG_TAG, "this devise use 720p");
                            setUse720p(true);
                        } else {
                            WLogger.d(LOG_TAG, "this devise dont use 720p");
                            setUse720p(false);
                        }
                    } else {
                        WLogger.d(LOG_TAG, "不需要使用720P");
                        setUse720p(false);
                    }
                }
                // Runs after the overrides so that the CDN close-eye default is in place; it also
                // runs when the response body is null, using the current default. The failure path
                // calls it too, so each request appends blink info once.
                setCloseEyeValue(bundle);
                // The event records the settings after all overrides, including the final
                // threshold.
                AnalyticsFacade.track(context, "faceservice_cdn_response", "onSuccess", buildCdnProperties());
            }

            @Override
            public void onStart(WeReq weReq) {

            }

            @Override
            public void onFinish() {

            }
        });
    }




    /**
     * 设置眨眼的默认值
     *
     * @param bundle
     */
    private void setCloseEyeValue(Bundle bundle) {
        WLogger.d(LOG_TAG, "setCloseEyeValue");
        // The Bundle's "isDetectCloseEyes" wins when present. Otherwise the default is true only
        // for exactly "1"; a CDN value of "0" with no Bundle entry, for example, turns it off. The
        // result is appended to Param's blink info as "1" or "0".
        boolean defV = defaultCloseEye.equals("1");
        closeEyeEnabled = bundle.getBoolean("isDetectCloseEyes", defV);
        WLogger.d(LOG_TAG, "defV=" + defV + ",isEnableClose=" + closeEyeEnabled);
        if (!closeEyeEnabled) {
            Param.appendBlinkInfo("0");
        } else {
            Param.appendBlinkInfo("1");
        }
    }

    private void setUse720p(boolean use720p) {
        this.use720p = use720p;
    }

    public void setLoginMsg(String loginMsg) {
        this.loginMsg = loginMsg;
    }

    /**
     * These private setters store the value as given, without parsing. Only the CDN callback
     * writes them.
     */
    private void setOutOfTime(String outOfTime) {
        this.outOfTime = outOfTime;
    }

    private void setTuringTime(String turingTime) {
        this.turingTime = turingTime;
    }

    private void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    private void setAuthBackVisibleTime(String authBackVisibleTime) {
        this.authBackVisibleTime = authBackVisibleTime;
    }

    private void setVerifyBackVisibleTime(String verifyBackVisibleTime) {
        this.verifyBackVisibleTime = verifyBackVisibleTime;
    }

    private void setEncodeOutOfTime(String encodeOutOfTime) {
        this.encodeOutOfTime = encodeOutOfTime;
    }

    private void setAuthType(String authType) {
        this.authType = authType;
    }

    private void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * The protocol and test-message setters take values straight from the login result, null
     * included, and log the new value.
     */
    private void setProtocolCorpName(String protocolCorpName) {
        FLAG_PROTOCOLCORPNAME = protocolCorpName;
        WLogger.d(LOG_TAG, "protocolCorpName=" + FLAG_PROTOCOLCORPNAME);
    }

    private void setProtocolNo(String protocolNo) {
        FLAG_PROTOCOLNO = protocolNo;
        WLogger.d(LOG_TAG, "protocolNo=" + FLAG_PROTOCOLNO);
    }

    private void setTestMsg(String testMsg) {
        FLAG_TESTMSG = testMsg;
        WLogger.d(LOG_TAG, "testMsg=" + FLAG_TESTMSG);
    }

    private void setNeedLogReport(String needLogReport) {
        FLAG_NEEDLOGREPORT = needLogReport;
    }

    private void setNeedAuth(String needAuth) {
        FLAG_NEEDAUTH = needAuth;
    }

    private void setPopupWarnSwitch(String popupWarnSwitch) {
        FLAG_POPUPWARNSWITCH = popupWarnSwitch;
    }

    private void setDefaultCloseEye(String defaultCloseEye) {
        this.defaultCloseEye = defaultCloseEye;
    }

    private void setLightDiffScore(String lightDiffScore) {
        this.lightDiffScore = lightDiffScore;
    }

    private void setLuxDefault(String luxDefault) {
        this.luxDefault = luxDefault;
    }

    private void setFaceAreaMax(String faceAreaMax) {
        this.faceAreaMax = faceAreaMax;
    }

    private void setFaceAreaMin(String faceAreaMin) {
        this.faceAreaMin = faceAreaMin;
    }

    private void setFaceYawMax(String faceYawMax) {
        this.faceYawMax = faceYawMax;
    }

    private void setFaceYawMin(String faceYawMin) {
        this.faceYawMin = faceYawMin;
    }

    private void setFacePitchMax(String facePitchMax) {
        this.facePitchMax = facePitchMax;
    }

    private void setFacePitchMin(String facePitchMin) {
        this.facePitchMin = facePitchMin;
    }

    private void setFaceRollMax(String faceRollMax) {
        this.faceRollMax = faceRollMax;
    }

    private void setFaceRollMin(String faceRollMin) {
        this.faceRollMin = faceRollMin;
    }

    private void setPointsVis(String pointsVis) {
        this.pointsVis = pointsVis;
    }

    private void setPointsPercent(String pointsPercent) {
        this.pointsPercent = pointsPercent;
    }

    private void setThreshold(int v) {
        threshold = v;
    }

    private void setUseTencentCloud(boolean useTencentCloud) {
        this.useTencentCloud = useTencentCloud;
    }


    /**
     * Builds a new client and replaces the field on each call. Body logging is on only when
     * logEnable is true, and all three timeout values are 14. The new client has no base URL until
     * configBaseUrl sets one.
     */
    private WeOkHttp createHttpClient() {
        httpClient = new WeOkHttp();

        WeLog.Level level = logEnable ? WeLog.Level.BODY : WeLog.Level.NONE;
        WeLog.Builder logBuilder = new WeLog.Builder()
                .setLevel(level)
                .setPrettyLog(true)
                .setCutLongStr(true)
                .setLogger(new WeLog.Logger() {
                    @Override
                    public void log(String str) {
                        WLogger.d("WeHttp", str);
                    }
                })
                .setLogWithTag(true);
        httpClient.config()
                .timeout(14, 14, 14)
                .log(logBuilder)
                .cookieMemory();
        return httpClient;
    }

    /**
     * Creates the client lazily if init has not run yet. Such a client has no base URL until
     * configBaseUrl runs.
     */
    public WeOkHttp getHttpClient() {
        WeOkHttp client = this.httpClient;
        if (client != null) {
            return client;
        }
        return createHttpClient();
    }

    /**
     * Both steps read logEnable, which initSdk must set before calling this.
     */
    private void initConfig() {
        setupLogger();
        createHttpClient();
    }

    /**
     * Resets per-session counters and flags plus the detection and timing defaults, so a second
     * init starts from the same values as the first. It leaves alone the captured frames,
     * colorData, use720p, the Bundle-read options other than colorMode, and every login flag
     * except FLAG_NEEDAUTH.
     */
    private void resetDefaults() {
        state = 0;
        retryCount = 0;
        pageIndex = 0;
        actionSequence = "";
        pixelFlag = false;
        dataReady = false;
        loginValidated = false;
        finishedVerify = false;

        colorMode = "white";

        lightDiffScore = "150";
        luxDefault = "150";
        faceAreaMin = "0.2";
        faceAreaMax = "0.5";
        faceYawMin = "-25";
        faceYawMax = "25";
        facePitchMin = "-25";
        facePitchMax = "25";
        faceRollMin = "-20";
        faceRollMax = "20";
        pointsPercent = "0.5";
        pointsVis = "0.5";
        threshold = 21;

        outOfTime = "30000";
        turingTime = "5000";
        recordTime = "1000";
        authBackVisibleTime ="3000";
        verifyBackVisibleTime = "4000";
        encodeOutOfTime = "1000";
        dialogType="2";
        authType = "1";
        defaultCloseEye = "1";

        FLAG_NEEDAUTH = "0";
    }

    /**
     * Turns WLogger on or off under the tag "cloud face". When logging is on, the local log file
     * name includes the current time in milliseconds, so each init names a new file.
     */
    private void setupLogger() {
        WLogger.setEnable(logEnable, "cloud face");
        if (logEnable) {
            WLogger.localLogFileName("WeCloudFaceLog_" +
                    System.currentTimeMillis());
        }
    }

    private void initDeviceInfo(Context context) {

        String deviceId = DeviceUtil.getDeviceId(context);
        Param.setImei(deviceId);

        String deviceType = "Android";
        String deviceVersion = String.valueOf(Build.VERSION.SDK_INT);
        String deviceModel = Build.MODEL;
        WLogger.d(LOG_TAG, "deviceModel=" + deviceModel);
        String netWorkState = DeviceUtil.getNetworkState(context);

        StringBuffer buffer = new StringBuffer();
        buffer.append("di=")
                .append(deviceId)
                .append(";")
                .append("dt=")
                .append(deviceType)
                .append(";")
                .append("dv=")
                .append(deviceVersion)
                .append(";")
                .append("dm=")
                .append(deviceModel)
                .append(";")
                .append("st=")
                .append(netWorkState)
                .append(";")
                .append("wv=")
                .append("v4.2.1.0")
                .append(";")
                .append("tsv=")
                .append(TuringFaceDefender.getSDKVersion());


        Param.setDeviceInfo(buffer.toString());
        WLogger.d(LOG_TAG, "deviceInfo:" + Param.getDeviceInfo());
    }


    /**
     * 生成登录请求的url
     *
     * @return
     */
    private String initLoginRequest(Context context) {

        // Returns the relative login path with the query values joined as given, without URL
        // encoding. For example, appId A, version 1.0, nonce n1, userId u1 and sign s1 give
        // api/idap/v2/ssoLoginEn?app_id=A&version=1.0&nonce=n1&user_id=u1&sign=s1. After reporting
        // 11000, it returns null if the nonce or sign is empty.
        WLogger.d(LOG_TAG, "initLoginRequest");

        String userId = Param.getUserId();
        String appId;

        String nonce = inputData.openApiNonce;
        if (nonce == null || nonce.length() == 0) {
            WLogger.e(LOG_TAG, "openApiNonce is null!");
            AnalyticsFacade.track(context, "faceservice_params_invalid", "openApiNonce", null);
            reportParamError("11000","传入参数为空","传入openApiNonce为空");
            return null;
        } else {
            WLogger.d(LOG_TAG, "nonce ok");
        }
        appId = Param.getAppId();
        String version = Param.getVersion();
        String sign = inputData.openApiSign;
        if (sign == null || sign.length() == 0) {
            WLogger.e(LOG_TAG, "openApiSign is null!");
            AnalyticsFacade.track(context, "faceservice_params_invalid", "openApiSign", null);
            reportParamError("11000","传入参数为空","传入openApiSign为空");
            return null;
        } else {
            WLogger.d(LOG_TAG, "sign ok");
        }

        WLogger.d(LOG_TAG, "return url");
        return "api/idap/v2/ssoLoginEn" + "?app_id=" + appId + "&version=" + version + "&nonce=" + nonce + "&user_id=" + userId + "&sign=" + sign;
    }


    /**
     * Login校验
     *
     * @param context
     */
    private void validateAppPermission(Context context) {

        // Also called again from its own network-failure callback. loginValidated is set before
        // anything can fail or return early.
        WLogger.d(LOG_TAG, "validateAppPermission");
        loginValidated = true;

        String uri = initLoginRequest(context);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Each attempt gets a freshly generated key, and the generator is called one more time if
        // the first key is empty.
        String deskey = KeyGenerator.generateKey();
        if (TextUtils.isEmpty(deskey)) {
            deskey = KeyGenerator.generateKey();
        }

        String enKey = null;
        // The UTF-8 bytes of the key are encrypted for the server. If that throws, enKey stays
        // null, and the failure is logged and tracked under its own event.
        try {
            enKey = DeviceUtil.encryptKey(deskey.getBytes("utf8"));
            WLogger.d(LOG_TAG, "get enAESKey:" + enKey);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(LOG_TAG, "enAESKey failed:" + e.getLocalizedMessage());
            AnalyticsFacade.track(null,"faceservice_encry_enkey_fail","login enAESKey FAILED:" + e.getMessage(),null);

        }

        final String _key = deskey;
        final String _enKey = enKey;
        final String base_url = uri;

        WLogger.d(LOG_TAG, "start login request");
        AnalyticsFacade.track(context, "faceservice_login_start", null, null);

        // The plain key is captured for the callback so the response can be decrypted with the
        // same key that was sent in encrypted form.
        LoginRequest.requestExec(httpClient, uri, _key, _enKey, new WeReq.Callback<LoginRequest.LoginResponse>() {
            @Override
            public void onFailed(WeReq weReq, WeReq.ErrType errType, int code, String msg, IOException e) {

                WLogger.e(LOG_TAG, "LoginRequest failed! type=" + errType + ",code=" + code + ",msg=" + msg);
                AnalyticsFacade.track(context, "faceservice_login_network_fail",
                        code + "+" + msg, buildFlagProperties());


                // The retry happens only once. The first network failure on the cloud host clears
                // useTencentCloud, repoints the shared client and calls this method again with a
                // new key. A failure on the other host reports code 21100 to the callback.
                if (isUseTencentCloud()) {
                    WLogger.w(LOG_TAG, "try again using ida.example");
                    setUseTencentCloud(false);

                    WLogger.w(LOG_TAG, "update baseurl=" + base_url);
                    //设置baseUrl
                    httpClient.config().baseUrl("https://ida.example/");
                    validateAppPermission(context);
                }else {
                    if (loginCallback != null) {
                        LoginErrorInfo loginErrorInfo = new LoginErrorInfo();
                        loginErrorInfo.setDomain("WBFaceErrorDomainLoginNetwork");
                        loginErrorInfo.setCode("21100");
                        loginErrorInfo.setDesc("网络异常");
                        loginErrorInfo.setReason("登陆时网络异常，onFail! code=" + code + "; msg=" + msg);
                        loginCallback.onLoginFailed(loginErrorInfo);
                    }
                }
            }

            @Override
            public void onSuccess(WeReq weReq, LoginRequest.LoginResponse baseResponse) {

                WLogger.d(LOG_TAG, "login onSuccess");
                LoginResult loginResult = null;


                // Each failure below goes through reportLoginFailure and stops. 21200 marks a
                // missing field, 11002 a decryption failure, and a non-zero server code is passed
                // through with its message.
                if (baseResponse == null) {
                    WLogger.w(LOG_TAG, "baseResponse is null!");
                    AnalyticsFacade.track(context, "faceservice_login_fail",
                            "baseResponse is null!", buildFlagProperties());
                    reportLoginFailure("21200", "baseResponse is null!");
                    return;
                }
                if (TextUtils.isEmpty(baseResponse.enMsg)) {
                    WLogger.w(LOG_TAG, "enMsg is null!" + baseResponse.code + "," + baseResponse.msg + "," + baseResponse.debugMsg);
                    AnalyticsFacade.track(context, "faceservice_login_fail",
                            "enMsg is null!" + baseResponse.code + "," + baseResponse.msg + "," + baseResponse.debugMsg, buildFlagProperties());
                    reportLoginFailure("21200", "enMsg is null!" + baseResponse.code + "," + baseResponse.msg + "," + baseResponse.debugMsg);
                    return;
                }

                final String _enMsg = baseResponse.enMsg;

                try {
                    //开始登陆后的数据校验逻辑
                    WLogger.d(LOG_TAG, "start decry response");
                    // Decrypts with the plain key generated for this attempt. Any exception
                    // reports 11002 and tracks the encrypted key as text, which is the word null
                    // when encryption failed.
                    loginResult = DecryptHelper.getInstance().decrypt(_enMsg, LoginResult.class, _key);
                } catch (Exception e) {
                    e.printStackTrace();
                    WLogger.e(LOG_TAG, "decry LoginResult failed!" + e.getMessage());
                    Properties properties = new Properties();
                    properties.setProperty("enKey", String.valueOf(_enKey));
                    AnalyticsFacade.track(context, "faceservice_data_serialize_decry_fail", "decry LoginResult failed!" + e.getLocalizedMessage(), properties);
                    AnalyticsFacade.track(context, "faceservice_login_fail",
                            "decry LoginResult failed!" + e.getLocalizedMessage(), buildFlagProperties());
                    reportLoginFailure("11002", "decry LoginResult failed!" + e.getMessage());
                    return;
                }

                if (loginResult != null) {
                    if (TextUtils.isEmpty(loginResult.code)) {
                        WLogger.w(LOG_TAG, "code is null!");
                        AnalyticsFacade.track(context, "faceservice_login_fail",
                                "code is null!", buildFlagProperties());
                        reportLoginFailure("21200", "code is null!");
                        return;
                    }
                    // Any code other than exactly "0" fails; "00", for example, is rejected.
                    if (!loginResult.code.equals("0")) {
                        WLogger.w(LOG_TAG, "code:" + loginResult.code + "; Msg: " + loginResult.msg);
                        AnalyticsFacade.track(context, "faceservice_login_fail",
                                loginResult.code + "+" + loginResult.msg, buildFlagProperties());
                        reportLoginFailure(loginResult.code, loginResult.msg);
                        return;
                    }

                    // These values are stored before the remaining required fields are checked, so
                    // a later failure still leaves the new protocol, test and flag values on the
                    // instance.
                    setProtocolCorpName(loginResult.protocolCorpName);
                    setProtocolNo(loginResult.authProtocolVersion);

                    setTestMsg(loginResult.testMsg);


                    // Falls back to "0" only for null. An empty string is stored as is and, like
                    // "0", does not count as "1" in startVerifyActivity.
                    if (loginResult.needLogReport != null) {
                        setNeedLogReport(loginResult.needLogReport);
                        WLogger.d(LOG_TAG, "needLogReport=" + FLAG_NEEDLOGREPORT);
                    } else {
                        setNeedLogReport("0");
                    }
                    if (loginResult.needAuth != null) {
                        setNeedAuth(loginResult.needAuth);
                        WLogger.d(LOG_TAG, "needAuth=" + FLAG_NEEDAUTH);
                    } else {
                        setNeedAuth("0");
                    }

                    if (!TextUtils.isEmpty(loginResult.popupWarnSwitch)) {
                        setPopupWarnSwitch(loginResult.popupWarnSwitch);
                    } else {
                        setPopupWarnSwitch("0");
                    }

                    if (loginResult.activeType != null) {
                        WLogger.i(LOG_TAG, "loginRequest activeType =" + loginResult.activeType);
                        setActiveType(loginResult.activeType);
                    } else {
                        setActiveType(null);
                    }
                    if (loginResult.gradeCompareType == null) {
                        WLogger.w(LOG_TAG, "gradeCompareType is null!");
                        AnalyticsFacade.track(context, "faceservice_login_fail",
                                "gradeCompareType is null!", buildFlagProperties());
                        reportLoginFailure("21200", "gradeCompareType is null!");
                        return;
                    } else {
                        Param.setGradeCompareType(loginResult.gradeCompareType);
                        StatService.putField("field_y_0", loginResult.gradeCompareType);
                    }

                    if (loginResult.optimalGradeType == null) {
                        WLogger.w(LOG_TAG, "optimalGradeType is null!");
                        AnalyticsFacade.track(context, "faceservice_login_fail",
                                "optimalGradeType is null!", buildFlagProperties());
                        reportLoginFailure("21200", "optimalGradeType is null!");
                        return;
                    } else {
                        liveSequences = loginResult.optimalGradeType;
                        WLogger.d(LOG_TAG, "liveSequences =" + liveSequences);
                    }

                    // liveSequences holds the server's optimalGradeType. If it contains the
                    // character "3" anywhere, colorData becomes mandatory; "13" needs it and "12"
                    // does not.
                    if (liveSequences.contains("3")) {
                        setColorData(loginResult.colorData);
                        if (TextUtils.isEmpty(colorData)) {
                            WLogger.w(LOG_TAG, "colorData is null!");
                            AnalyticsFacade.track(context, "faceservice_login_fail",
                                    "colorData is null!", buildFlagProperties());
                            reportLoginFailure("21200", "colorData is null!");
                            return;
                        }
                    }


                    // The csrf token is the last required field. Once it is stored in Param,
                    // nothing else can fail before success is signalled.
                    if (loginResult.csrfToken == null) {
                        WLogger.w(LOG_TAG, "csrfToken is null!");
                        AnalyticsFacade.track(context, "faceservice_login_fail",
                                "csrfToken is null!", buildFlagProperties());
                        reportLoginFailure("21200", "csrfToken is null!");
                        return;
                    } else {
                        Param.setCsrfToken(loginResult.csrfToken);
                    }

                    WLogger.d(LOG_TAG, "isLoginOk true");
                    // Reached only after every required field has been stored, so onLoginSuccess
                    // always finds the flags, live sequence and token in place.
                    canStartFaceVerify(context);

                }

            }

            @Override
            public void onStart(WeReq weReq) {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * Tracks the success event only when a callback exists, so a session without a callback
     * records no login-success event.
     */
    private void canStartFaceVerify(Context context) {
        WLogger.d(LOG_TAG, "canStartFaceVerify");
        if (loginCallback != null) {
            AnalyticsFacade.track(context, "faceservice_login_success", null, buildFlagProperties());
            loginCallback.onLoginSuccess();
        }
    }

    /**
     * Uses domain WBFaceErrorDomainParams with the caller's code, short message and detail.
     * Callers log and track before calling, so this method does neither.
     */
    private void reportParamError(String code, String msg, String detailMsg) {
        if (loginCallback != null) {
            LoginErrorInfo loginErrorInfo = new LoginErrorInfo();
            loginErrorInfo.setDomain("WBFaceErrorDomainParams");
            loginErrorInfo.setCode(code);
            loginErrorInfo.setDesc(msg);
            loginErrorInfo.setReason(detailMsg);
            loginCallback.onLoginFailed(loginErrorInfo);
        }
    }

    /**
     * Server-side login failures use domain WBFaceErrorDomainLoginServer and a fixed network-error
     * description, and put the server or local message in the reason.
     */
    private void reportLoginFailure(String code, String msg) {
        WLogger.w(LOG_TAG, "LoginFailed!" + msg);
        if (loginCallback != null) {
            LoginErrorInfo loginErrorInfo = new LoginErrorInfo();
            loginErrorInfo.setDomain("WBFaceErrorDomainLoginServer");
            loginErrorInfo.setCode(code);
            loginErrorInfo.setDesc("网络异常");
            loginErrorInfo.setReason(msg);
            loginCallback.onLoginFailed(loginErrorInfo);
        }

    }


    /**
     * Records the current option values as strings for the login analytics events. closeEyeEnabled
     * reflects whatever setCloseEyeValue has set by the time of the call.
     */
    private Properties buildFlagProperties() {
        Properties flags = new Properties();
        flags.setProperty("isShowSuccessPage", String.valueOf(showSuccessPage));
        flags.setProperty("isShowFailPage", String.valueOf(showFailPage));

        flags.setProperty("colorMode", colorMode);

        flags.setProperty("isCheckVideo", String.valueOf(checkVideo));
        flags.setProperty("isUploadVideo", String.valueOf(uploadVideo));
        flags.setProperty("isPlayVoice", String.valueOf(playVoice));

        flags.setProperty("isEnableCloseEyes", String.valueOf(closeEyeEnabled));
        flags.setProperty("camSwitch", String.valueOf(cameraSwitch));
        flags.setProperty("blinkSafetyLevel", String.valueOf(blinkSafety));
        return flags;
    }

    /**
     * Records the detection and timing settings as they stand after the CDN overrides, for the CDN
     * success event.
     */
    private Properties buildCdnProperties() {
        Properties flags = new Properties();
        flags.setProperty("lightDiffScore", lightDiffScore);
        flags.setProperty("luxDefault", luxDefault);
        flags.setProperty("lightFaceAreaMin ", faceAreaMin);
        flags.setProperty("lightFaceAreaMax", faceAreaMax);
        flags.setProperty("lightFaceYawMin", faceYawMin);
        flags.setProperty("lightFaceYawMax", faceYawMax);
        flags.setProperty("lightFacePitchMin", facePitchMin);
        flags.setProperty("lightFacePitchMax", facePitchMax);
        flags.setProperty("lightFaceRollMin", faceRollMin);
        flags.setProperty("lightFaceRollMax", faceRollMax);
        flags.setProperty("lightPointsPercent", pointsPercent);
        flags.setProperty("lightPointsVis", pointsVis);

        flags.setProperty("outoftime", outOfTime);
        flags.setProperty("turingTime", turingTime);
        flags.setProperty("recordTime", recordTime);
        flags.setProperty("authBackVisibleTime", authBackVisibleTime);
        flags.setProperty("verifyBackVisibleTime", verifyBackVisibleTime);
        flags.setProperty("encodeOutOfTime", encodeOutOfTime);
        flags.setProperty("dialogType", dialogType);
        flags.setProperty("authType", authType);


        flags.setProperty("thresgold", String.valueOf(threshold));
        return flags;
    }

}
