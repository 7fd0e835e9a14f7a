/*
 * Runs a camera-based face liveness check from raw preview frames to a final result. Frames go
 * into the detector, and its success and failure callbacks move a phase value held on
 * FaceContext's action tracker through adjustment, the per-action checks, optional face
 * recognition and completion. Nearly all progress state lives in the FaceContext singleton (phase,
 * counters, current frame and the LivenessResult being filled), so the methods here read and write
 * it instead of local fields. Callers are expected to construct the session, set the listener and
 * audio player, call initDetector and startFaceDetect, feed onPreviewFrame, and finally call
 * release, which quits the worker thread. Captured images are encrypted through DESCoder with a
 * per-run key and written to the app files directory. Outcomes reach the listener, or the
 * ResponseSender when a code goes through notifyErrorCode.
 */
package com.alibaba.security.biometrics.build;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.face.auth.FaceImageUtil;
import com.alibaba.security.biometrics.face.auth.Setting;
import com.alibaba.security.biometrics.face.auth.camera.CameraMgr;
import com.alibaba.security.biometrics.face.auth.result.ActionResult;
import com.alibaba.security.biometrics.face.auth.result.ImageResult;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;
import com.alibaba.security.biometrics.face.auth.result.Mine;
import com.alibaba.security.biometrics.face.auth.util.DESCoder;
import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.face.auth.util.FileUtil;
import com.alibaba.security.biometrics.face.auth.widget.CameraSurfaceView;
import com.alibaba.security.biometrics.facelivenesssdk.R;
import com.alibaba.security.biometrics.facerecognition.FaceRecognitionResult;
import com.alibaba.security.biometrics.facerecognition.FaceRecognizerFactory;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectFailedType;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;
import com.alibaba.security.biometrics.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 监听、管理、控制活体检测流程
 */
public class FaceLivenessSession implements CountdownTimer.TickListener, CameraSurfaceView.PreviewListener, LivenessDetector.DetectListener {

    /**
     * 活体业务监听
     */
    public interface LivenessListener {

        /**
         * 检测阶段，每帧图片检测回调
         *
         * @param frame 当前帧图片
         */
        public void onFrame(FaceFrame frame);

        /**
         * 动作开始
         *
         * @param type  动作类型
         * @param index 动作步骤
         * @param total 动作总数
         */
        public void onActionStart(LivenessDetector.DetectType type, int index, int total);

        /**
         * 错误回调
         *
         * @param type    错误码
         * @param message 错误信息
         */
        public void onError(int type, Bundle message);

        /**
         * 动作结束
         *
         * @param type  动作类型
         * @param index 动作步骤
         * @param total 动作总数
         */
        public void onActionEnd(LivenessDetector.DetectType type, int index, int total);

        /**
         * 失败回调
         *
         * @param code 失败码
         */
        public void onFailure(int code);

        /**
         * 活体检测开始
         */
        public void onDetectStart();

        /**
         * 人脸调整阶段开始
         */
        public void onAdjustStart();

        /**
         * 人脸调整阶段结束
         */
        public void onAdjustEnd();

        /**
         * 静默人脸识别开始
         */
        public void onRecognizing();

        /**
         * 活体检测成功结束
         */
        public void onDetectSuccess();
    }

    /**
     * 自动播放提示音间隔时间, 5秒
     **/
    private static final int AUTO_PLAY_SOUND_TIME = 5000;

    /**
     * 上下文
     */
    public Context context;

    /**
     * 鉴权参数
     */
    public FaceParamsHelper paramsHelper;

    /**
     * 算法探测器
     */
    public LivenessDetector detector;

    /**
     * 随机动作生成器
     */
    public ActionSource actionSequencer;

    /**
     * 运动探测器
     */
    public MotionDetector motionSensor;

    /**
     * 超时探测器
     */
    public CountdownTimer timeoutMonitor;

    /**
     * 鉴权结果回调器
     */
    public ResponseSender errorCallback;

    /**
     * 活体业务回调
     */
    public LivenessListener listener;

    /**
     * 鉴权上下文-C端鉴权控制
     */
    public AuthContext authContext;

    /**
     * 普通音频播放器
     */
    public AudioPlayer audioPlayer;

    /**
     * preview宽高
     */
    public Camera.Size previewSize;

    /**
     * mainHandler runs listener callbacks, autoplay prompts and the start of the next action on
     * the main looper. workHandler runs face recognition on faceThread, which the constructor
     * starts and release quits.
     */
    public Handler mainHandler;
    public Handler workHandler;
    public HandlerThread faceThread;

    /**
     * 第一个动作的帧缓存
     */
    public Vector<FaceFrame> maybeFrames1 = new Vector<FaceFrame>();

    /**
     * 第二个动作的帧缓存
     */
    public Vector<FaceFrame> maybeFrames2 = new Vector<FaceFrame>();

    /**
     * 帧计数器
     */
    public int frameCounter = 0;

    /**
     * debug日志
     */
    public StringBuilder debugLog = new StringBuilder();

    /**
     * 缓存Yuv帧
     */
    public List<YuvImage> list = new LinkedList<YuvImage>();

    public long detectStartTime = 0;

    /**
     * Replays the prompt for whatever action the tracker currently holds, then reschedules itself
     * through startAutoPlay. While an action runs, the prompt therefore repeats every
     * AUTO_PLAY_SOUND_TIME ms until stopAutoPlay removes the task. playAudio drops the call if a
     * sound is still playing or the type has no sound.
     */
    public Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            DetectType tp = FaceContext.i().getActionTracker().getCurrentType();
            playAudio(tp);
            startAutoPlay();
        }
    };

    /**
     * Emptied by startFaceDetect at the start of every detection run.
     */
    public List<Rect> faceRects = new LinkedList<Rect>();

    /**
     * Forwards to the private recognizeEnd so that the worker-thread runnable in doFrameDetected
     * can finish the recognition phase. recognizeEnd ignores the call unless the phase is still 5.
     */
    public static void recognizeFrame(FaceLivenessSession fls, FaceFrame frame) {
        fls.recognizeEnd(frame);
    }

    /**
     * 构造方法
     *
     * @param context     初始化
     * @param authContext 初始化
     */
    public FaceLivenessSession(Context context, AuthContext authContext, ResponseSender errorCallback) {
        // Both context and authContext are required. If either is null, construction logs and
        // stops here, and the detector, timer and handlers stay null.
        if (context == null) {
            LogUtil.e("context is null");
            return;
        }
        this.context = context;

        if (authContext == null) {
            LogUtil.e("AuthContext is null");
            return;
        }

        this.authContext = authContext;
        this.errorCallback = errorCallback;
        // All configuration sits in the Bundle behind paramsHelper. Later methods read their keys
        // from it again on each call instead of caching the values.
        paramsHelper = FaceParamsHelper.explain(authContext.getAuthParams());

        // Creation is attempted twice. Only a second null makes the constructor throw, so callers
        // must expect a RuntimeException.
        detector = DetectorFactory.createDetector(paramsHelper);
        if (detector == null) {
            LogUtil.e("mDetector create failed, creat again");
            detector = DetectorFactory.createDetector(paramsHelper);
        }
        if (detector == null) {
            LogUtil.e("mDetector create failed");
            throw new RuntimeException("init Detector failed");
        }

        // Registering this object makes the detector call back into onFrameDetected,
        // onDetectSuccess, onDetectFailed and the message methods further down.
        detector.setDetectListener(this);

        actionSequencer = DetectorFactory.createActionSource(paramsHelper);
        motionSensor = new MotionDetector(context);
        // The countdown length comes from K_TIMEOUT. startFaceDetect starts the timer, and
        // onFrameDetected polls it through isFinished instead of relying on onTick.
        timeoutMonitor = new CountdownTimer(paramsHelper.getParams().getInt("K_TIMEOUT", Setting.DEFAULT_TIMEOUT));
        timeoutMonitor.setListener(this);

        mainHandler = new Handler(Looper.getMainLooper());
        // The recognition thread starts here and runs until release calls quit. A Looper that has
        // quit does not run anything posted to workHandler after that point.
        faceThread = new HandlerThread("face_recognize_thread");
        faceThread.start();
        workHandler = new Handler(faceThread.getLooper());
    }

    /**
     * Forwards to notifyErrorCode so the success runnable posted by doDetectSuccess can reach the
     * ResponseSender.
     */
    public static void notifyErrorStatic(FaceLivenessSession fls, int errorCode) {
        fls.notifyErrorCode(errorCode);
    }

    /**
     * Forwards to doActionStart. The runnable posted by checkDetectProgress uses it to begin the
     * next action on the main looper.
     */
    public static void doActionStartStatic(FaceLivenessSession fls, DetectType dt) {
        fls.doActionStart(dt);
    }

    public static void startAutoPlayOf(FaceLivenessSession fls) {
        fls.startAutoPlay();
    }

    public static void playAudioStatic(FaceLivenessSession fls, DetectType dt) {
        fls.playAudio(dt);
    }

    public static void reportCameraParamsOf(FaceLivenessSession fls) {
        fls.reportCameraParams();
    }

    /**
     * Only this path reaches the ResponseSender. It sends 0 after success and 200 after an
     * unexpected throwable. Codes routed through handleDetectError go to the listener instead.
     */
    private void notifyErrorCode(int errorCode) {
        if (errorCallback != null) {
            errorCallback.finishAuth(errorCode);
        }
    }

    /**
     * 检查活体检测进度控制权交给改类
     */
    private void checkDetectProgress() {
        // Called at the end of doActionEnd, after the tracker has already advanced. lastType is
        // therefore the action that comes next, or DONE once the sequence is finished.
        final DetectType lastType = FaceContext.i().getActionTracker().getCurrentType();

        // 所有动作检测完成,保存 最佳 QI 和 资源信息
        if (lastType == DetectType.DONE) {
            // Finishing needs a saved best-quality image. Without one, code 1005, a stop code,
            // ends detection. If recognition and retry are both enabled and the stored recognition
            // result is 0, the session moves to the recognition phase instead of succeeding, and
            // returns before the next-action post below.
            if (hasQualityFrame2()) {
                boolean faceRecognizeRetryEnable = paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE") &&
                        paramsHelper.getParams().getBoolean("KEY_FACE_RECOGNIZE_RETRY");

                if (faceRecognizeRetryEnable && FaceContext.i().getLivenessResult().getRecognizeResult() == 0) {
                    startRecognizing();
                    return;
                } else {
                    doDetectSuccess();
                }
            } else {
                LogUtil.e("!hasQualityFrame()");
                notifyMessage(1005);
            }

            // In debug builds the best frame and both frame buffers are dumped once the sequence
            // reaches DONE, whatever the outcome above.
            if (Setting.DEBUG) {
                saveFrameImages();
            }
        }
        LogUtil.i("detectProcess--");

        // The next action starts in a later main-looper message instead of inside the detector
        // callback. The guard skips it when the sequence is DONE or the tracker was stopped in the
        // meantime, for example by a timeout or a stop code.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastType != DetectType.DONE &&
                        FaceContext.i().getActionTracker().isRunning()) {

                    FaceContext.i().getActionTracker().setPhase(3);
                    doActionStartStatic(FaceLivenessSession.this, lastType);
                }
            }
        }, 0);
    }

    // 通知相关开始识别
    private void startRecognizing() {
        // Phase 5 is what doFrameDetected watches. It retries recognition on incoming frames until
        // 3000 ms have passed since the start time stored here, and then calls recognizeEnd.
        FaceContext.i().getActionTracker().setPhase(5);
        FaceContext.i().setStartTime(System.currentTimeMillis());
        if (listener != null) {
            listener.onRecognizing();
        }
    }

    /**
     * 生成结果加密key
     *
     * @return key
     */
    private String generateResultKey() {
        // The key is the MD5 of the current time in ms followed by r * 10000. For example, time
        // 1000 and r 0.25 hash the string "10002500.0". The same key encrypts every image that
        // saveImage writes in this run.
        double r = new SecureRandom().nextDouble();
        return StringUtil.md5("" + System.currentTimeMillis() + r * 10000);
    }

    /**
     * 判断最佳质量图像是否已保存
     *
     * @return true 最佳质量图像路径存在
     */
    private boolean hasQualityFrame2() {
        // saveImage sets the path P only after a successful write, so this is true once the
        // best-quality image is on disk, not merely when a frame was chosen.
        return FaceContext.i().getLivenessResult() != null
                && FaceContext.i().getLivenessResult().getQi() != null
                && FaceContext.i().getLivenessResult().getQi().getP() != null;
    }

    private void reportCameraParams() {
        // report camera params
        Bundle data = new Bundle();
        // Collects preview size, rotation, thresholds and the chosen action sequence into one
        // bundle, reported as event 10003 once the camera surface is valid.
        data.putInt("cam_w", CameraMgr.getInstance().getPreviewWidth());
        data.putInt("cam_h", CameraMgr.getInstance().getPreviewHeight());
        data.putInt("cam_a", DisplayUtil.getRotationAngle());
        data.putFloat("act_th", paramsHelper.getParams().getFloat("KEY_ACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_ACTIVE_ACTION_THRESHOLD));
        data.putFloat("act_wr_th", paramsHelper.getParams().getFloat("KEY_NOTACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_NOTACTIVE_ACTION_THRESHOLD));
        int actionCount = FaceContext.i().getActionTracker().getDetectTypeCount();
        data.putInt("act_c", actionCount);
        // Up to five action types are reported as act_1 to act_5. With an empty list, act_c is
        // replaced below by the configured KEY_ACTION_COUNT (default 2).
        if (actionCount > 0) {
            data.putInt("act_1", FaceContext.i().getActionTracker().getDetectTypes().get(0).getValue());
        }
        if (actionCount > 1) {
            data.putInt("act_2", FaceContext.i().getActionTracker().getDetectTypes().get(1).getValue());
        }
        if (actionCount > 2) {
            data.putInt("act_3", FaceContext.i().getActionTracker().getDetectTypes().get(2).getValue());
        }
        if (actionCount > 3) {
            data.putInt("act_4", FaceContext.i().getActionTracker().getDetectTypes().get(3).getValue());
        }
        if (actionCount > 4) {
            data.putInt("act_5", FaceContext.i().getActionTracker().getDetectTypes().get(4).getValue());
        }
        if (actionCount == 0) {
            data.putInt("act_c", paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2));
        }

        data.putInt("retry_m", paramsHelper.getParams().getInt("K_RT_THRESHOLD", Setting.DEFAULT_RETRY_TIMES_THRESHOLD));
        data.putInt("fail_m", paramsHelper.getParams().getInt("KEY_MINE_THRESHHOLD", Setting.DEFAULT_MINES_THRESHOLD));
        data.putInt("aju_to", paramsHelper.getParams().getInt("K_TIMEOUT", Setting.DEFAULT_TIMEOUT));
        data.putInt("act_to", paramsHelper.getParams().getInt("K_TIMEOUT", Setting.DEFAULT_TIMEOUT));
        data.putInt("min_face_th", 100);
        data.putFloat("act_th", paramsHelper.getParams().getFloat("KEY_ACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_ACTIVE_ACTION_THRESHOLD));
        data.putFloat("act_wr_th", paramsHelper.getParams().getFloat("KEY_NOTACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_NOTACTIVE_ACTION_THRESHOLD));
        data.putFloat("no_face_th", paramsHelper.getParams().getInt("K_NF_T", Setting.DEFAULT_NOTFACE_THRESHOLD));
        data.putFloat("qua_th", paramsHelper.getParams().getInt("KEY_MIN_QUALITY", 25));
        data.putFloat("gblur_th", paramsHelper.getParams().getFloat("K_GUASSIAN_BLUR", 0.8f));
        data.putFloat("mblur_th", paramsHelper.getParams().getFloat("K_MOTION_BLUR", 1f));
        data.putInt("retry_tt", FaceContext.i().getMaxFaces());
        ErrorReporter.getInstance().report("10003", data);

        // Resets the per-frame counter that onFrameDetected increments, so frm_c in later reports
        // counts from here.
        FaceContext.i().setActionCount(0);
    }

    /**
     * 启动动作提示自动播放timer
     */
    private void startAutoPlay() {
        LogUtil.i("AutoPlayAudio:start");
        // Removing before posting keeps at most one autoplay task pending. A repeated start
        // restarts the 5 s wait instead of stacking prompts.
        mainHandler.removeCallbacks(autoPlayTask);
        mainHandler.postDelayed(autoPlayTask, AUTO_PLAY_SOUND_TIME);
    }

    /**
     * 停止动作提示自动播放timer
     */
    private void stopAutoPlay() {
        LogUtil.i("AutoPlayAudio:stop");
        mainHandler.removeCallbacks(autoPlayTask);
    }

    /**
     * 开始检测人脸
     */
    private void doDetectStart() {

        try {
            LogUtil.d("doDetectStart");
            if (listener != null) {
                listener.onDetectStart();
            }

            // KEY_STEP_ADJUST (default true) decides whether a KEEP_STILL adjustment phase comes
            // before the actions. When it is false, actions start at once and startActionDetect
            // swaps the first action for its still variant.
            if (!getAuthParamsHelper().getParams().getBoolean("KEY_STEP_ADJUST", true)) {
                startActionDetect();
            } else {
                doAdjustStart();
            }

        } catch (Throwable throwable) {
            // 收集调试信息
            ErrorReporter.getInstance().report(throwable);

            // Any throwable here ends the session through the ResponseSender with code 200, not
            // through the listener.
            notifyErrorCode(200);
        }
    }

    /**
     * 调整阶段
     */
    private void doAdjustStart() {
        try {
            LogUtil.d("doAdjustStart");
            // doAdjustEnd acts only while the phase is 1. The detector is switched to KEEP_STILL
            // below without a reset.
            FaceContext.i().getActionTracker().setPhase(1);

            Bundle data = new Bundle();
            // aju_c is one more than getMaxFaces(), the counter that restartFaceDetect increments
            // on each retry.
            data.putInt("aju_c", FaceContext.i().getMaxFaces() + 1);

            ErrorReporter.getInstance().report("10004", data);

            changeDetectType(DetectType.KEEP_STILL, false);
            LogUtil.d("FaceContext.i().getFaceState().getCurrentPhase()" + FaceContext.i().getActionTracker().getPhase());

            if (listener != null) {
                listener.onAdjustStart();
            }
        } catch (Throwable throwable) {
            // 收集调试信息
            ErrorReporter.getInstance().report(throwable);

            notifyErrorCode(200);
        }
    }

    /**
     * mine 错误处理
     *
     * @param detectFailedType 失败类型
     * @param bundle           附加数据
     * @return 下一个检测类型
     */
    public DetectType handleMineFailure(int detectFailedType, Bundle bundle) {
        // Records one action failure and decides how to continue. It returns the current action
        // type, so onDetectFailed restarts the same action, or DONE once the failure count reaches
        // KEY_MINE_THRESHHOLD and a stop code has been raised.
        LogUtil.d("handleMine detectFailedType=" + detectFailedType);

        DetectType nextDetectType = DetectType.DONE;

        try {
            // If any required context object is missing, code 1012 (a stop code) ends detection
            // and DONE is returned.
            if (FaceContext.i() == null || getAuthParamsHelper() == null ||
                    getAuthParamsHelper().getParams() == null || FaceContext.i().getActionTracker() == null ||
                    FaceContext.i().getActionResult() == null) {

                handleDetectError(1012, new Bundle());
                return nextDetectType;
            }

            // The counter is incremented before the comparison, so with a threshold of 3 the first
            // two failures continue and the third ends detection. startActionDetect resets the
            // counter to 0 for each new action sequence.
            FaceContext.i().incrementFrameCount();
            boolean isMinesLimit = FaceContext.i().getFrameCount() >= getAuthParamsHelper().getParams().getInt("KEY_MINE_THRESHHOLD", Setting.DEFAULT_MINES_THRESHOLD);

            if (FaceContext.i().getActionResult() != null)
                FaceContext.i().getActionResult().addMine(new Mine(detectFailedType,
                        System.currentTimeMillis()));

            // report mines
            Bundle data = new Bundle();
            data.putInt("fail_t", detectFailedType);
            data.putInt("act_idx", FaceContext.i().getNextActionIndex());
            data.putInt("act_type", FaceContext.i().getActionTracker().getCurrentType().getValue());
            data.putInt("frm_c", FaceContext.i().getActionCount());
            if (bundle != null) {
                data.putAll(bundle);
            }
            ErrorReporter.getInstance().report("10010", data);

            // The failure reason is stored as the detector's alg_fr value when the bundle carries
            // one, and as UNKNOWN otherwise.
            if (bundle != null && bundle.containsKey("alg_fr")) {
                // 算法给出的失败原因
                FaceContext.i().setLastActionIndex(bundle.getInt("alg_fr"));
            } else {
                // 默认未知错误
                FaceContext.i().setLastActionIndex(DetectFailedType.UNKNOWN.getValue());
            }

            FaceContext.i().setLastIndex(detectFailedType);
            if (isMinesLimit) {
                LogUtil.i("KEY_MINE_THRESHHOLD onDetectFailed=stepMineTime" + FaceContext.i().getFrameCount());
                if (FaceContext.i().getActionResult() != null) {
                    FaceContext.i().getActionResult().setEt(System.currentTimeMillis());
                }

                // The host's onBeforeRetry result picks the stop code: 0 gives 1012, 1 gives 1071,
                // and anything else gives 1072. A callback that throws leaves the value at 0. All
                // three codes are stop codes, so detection stops and the listener receives
                // onError.
                int onBeforeRetryErrorCode = 0;
                try {
                    onBeforeRetryErrorCode = authContext.getAuthCallback().onBeforeRetry(authContext, new Bundle());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                if (onBeforeRetryErrorCode == 0) {
                    notifyMessage(1012);
                } else if (onBeforeRetryErrorCode == 1) {
                    notifyMessage(1071);
                } else {
                    // 无法重试
                    notifyMessage(1072);
                }

                // Phase 7 makes onFrameDetected and onPreviewFrame ignore any further frames.
                FaceContext.i().getActionTracker().setPhase(7);
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("err_tt", FaceContext.i().getFrameCount());
                ErrorReporter.getInstance().report("10011", dataBundle);

                if (Setting.DEBUG) {
                    saveDebugImages();
                }

                return nextDetectType;
            }
        } catch (Exception e) {
            LogUtil.e("handleMine failed");
            LogUtil.e(e);
        }

        // Reached both when the limit is not hit and after an exception. It returns the action
        // being checked, so that action is tried again.
        return FaceContext.i().getActionTracker().getCurrentType();
    }

    /**
     * 保存调试用图片
     */
    public void saveDebugImages() {
        // Writes each cached YUV frame as a full-quality JPEG named 1.jpeg, 2.jpeg and so on into
        // a faceresult folder under the storage directory. A frame whose compression or save fails
        // is skipped, and the loop continues.
        if (list == null) {
            return;
        }

        String path = getStorageDirectory();
        if (path == null) {
            LogUtil.e("无SD卡或SD卡不可写，无法保存数据");

            if (context != null) {
                Toast t = Toast.makeText(context, "无SD卡或SD卡不可写，无法保存数据", Toast.LENGTH_SHORT);
                t.show();
            }
            return;
        }

        // The toast shows the path only when saving falls back to external storage instead of
        // /sdcard.
        if (!path.equals("/sdcard")) {
            Toast t = Toast.makeText(context, "图片保存路径：" + path, Toast.LENGTH_SHORT);
            t.show();
        }

        File f = null;

        String dir = this.getStorageDirectory() + "/faceresult/";
        int i = 1;
        // The number advances only for non-null frames that get as far as naming their file, so
        // the file names stay consecutive.
        for (YuvImage yus : list) {
            if (yus != null) {
                ByteArrayOutputStream bos = null;
                try {
                    bos = new ByteArrayOutputStream();
                    yus.compressToJpeg(new Rect(0, 0, yus.getWidth(), yus.getHeight()), 100, bos);
                    byte[] jpegImage = bos.toByteArray();
                    f = new File(dir + i++ + ".jpeg");
                    if (!FileUtil.save(f, jpegImage)) {
                        LogUtil.e("Save image history fail:" + f.getAbsolutePath());
                    }
                } catch (Exception e) {

                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }

            }
        }
    }

    /**
     * 获取资源目录地址
     *
     * @return 资源目录地址
     */
    public String getStorageDirectory() {
        // Chooses /sdcard when it is a writable directory and its faceresult entry is either a
        // writable directory or a plain file that could be deleted. Otherwise it falls back to the
        // mounted external storage root, and returns null when neither works. If faceresult does
        // not exist at all, /sdcard is not chosen and the external path is returned.
        File faceDir = new File("/sdcard");

        if (faceDir.exists() && faceDir.isDirectory() && faceDir.canWrite()) {
            File saveResultDir = new File(faceDir, "faceresult");
            if (saveResultDir.isDirectory() && saveResultDir.canWrite()) {
                return "/sdcard";
            }

            if (saveResultDir.isFile()) {
                if (saveResultDir.delete())
                    return "/sdcard";
            }
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return null;
    }

    /**
     * 初始化Detector
     *
     * @return 初始化结果
     */
    public boolean initDetector() {
        LogUtil.i("Detector init");
        boolean initSucc = true;

        Bundle data = new Bundle();
        // A CPU that fails the support check ends init at once with false, after storing 170
        // through setTimeoutMs. The detector is never initialised in that case.
        if (!CpuUtil.isCpuSupported()) {
            FaceContext.i().setTimeoutMs(170);
            return false;
        }

        int actionCount = paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2);
        // When recognition is on and fewer than two actions are configured, the detector receives
        // validRegionTop 0.1 and validRegionBottom 0.9.
        if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE", false) && actionCount < 2) {
            data.putFloat("validRegionTop", 0.1f);
            data.putFloat("validRegionBottom", 0.9f);
        }

        boolean detectWrongAction = paramsHelper.getParams().getBoolean(
                "K_DETECT_WRONG_ACTION", true);

        data.putBoolean("K_DETECT_WRONG_ACTION", detectWrongAction);

        // Init is retried once. A second failure is raised as 1009, a stop code, but only when a
        // listener is set, and the method still returns true.
        if (!detector.init(context, data)) {
            initSucc = detector.init(context, data);
        }

        if (!initSucc && listener != null) {
            notifyMessage(1009);
            LogUtil.e("face detect error: init");
        }
        LogUtil.i("Detector init:" + initSucc);

        return true;
    }

    /**
     * 调整阶段开始
     */
    public void startFaceDetect() {
        LogUtil.i("startFaceDetect");
        // Clearing previewSize makes onPreviewFrame read the camera's preview size again for this
        // run.
        previewSize = null;
        timeoutMonitor.reset();
        // FaceContext and the tracker's action list are reset before the timer starts, so nothing
        // from a previous attempt leaks into this run.
        FaceContext.i().reset();
        FaceContext.i().getActionTracker().clearDetectTypes();
        timeoutMonitor.start();

        faceRects.clear();

        detectStartTime = System.currentTimeMillis();

        // 创建结果对象
        LivenessResult livenessResult = new LivenessResult();
        // bt is the run's start time. onPreviewFrame compares against it to skip the first 200 ms
        // of frames.
        livenessResult.setBt(System.currentTimeMillis());
        livenessResult.setAid(getAuthParamsHelper().getAppID());
        livenessResult.setDid(getAuthParamsHelper().getDeviceID());
        livenessResult.setSid(getAuthParamsHelper().getSceneID());
        livenessResult.setUid(getAuthParamsHelper().getUserID());
        livenessResult.setQi(new ImageResult());
        // Every run gets a new encryption key, so images saved in an earlier attempt used a
        // different key.
        livenessResult.setK(generateResultKey());
        FaceContext.i().setLivenessResult(livenessResult);

        // 等待相机
        changeDetectType(DetectType.AIMLESS, true);
        // The detector was reset and set to AIMLESS just above. This poll waits for
        // onSurfaceChanged to mark FaceContext valid, checking every 100 ms up to 51 times (about
        // 5.1 s) before reporting camera parameters once. If the surface never becomes valid,
        // nothing is reported.
        mainHandler.postDelayed(new Runnable() {
            private int tries = 0;

            @Override
            public void run() {
                if (FaceContext.i().isValid()) {
                    reportCameraParamsOf(FaceLivenessSession.this);
                } else if (tries++ < 50) {
                    mainHandler.postDelayed(this, 100L);
                }
            }
        }, 100);
    }

    /**
     * 重新开始人脸检测流程
     */
    public void restartFaceDetect() {
        // The retry count on the result object keeps growing across restarts, because
        // startFaceDetect replaces the LivenessResult only after this increment.
        FaceContext.i().getLivenessResult().increaseRetryTime();
        LogUtil.i("restartFaceDetect, livenessResult.rt=" + FaceContext.i().getLivenessResult().getRt());

        // Each restart bumps the maxFaces counter. Once it exceeds K_RT_THRESHOLD, code 1024 (a
        // stop code) ends detection. For example, with a threshold of 3 the fourth restart is
        // refused.
        FaceContext.i().setMaxFaces(FaceContext.i().getMaxFaces() + 1);
        if (FaceContext.i().getMaxFaces() > getAuthParamsHelper().getParams().getInt("K_RT_THRESHOLD")) {
            notifyMessage(1024);
        } else {
            startFaceDetect();
        }
    }

    /**
     * 动作前检测开始
     */
    public void startActionDetect() {
        LogUtil.i("startActionDetect");

        // Resets the failure counter used by handleMineFailure and drops any action results and
        // buffered frames left from earlier actions.
        FaceContext.i().setFrameCount(0);
        clearFrames();
        FaceContext.i().getLivenessResult().getAs().clear();
        // KEY_ACTION_COUNT (default 2) sets how many actions are drawn. A count of 0 never reaches
        // here, because doAdjustEnd finishes the session first.
        List<DetectType> detectTypeList = actionSequencer.takeActions(
                getAuthParamsHelper().getParams().getInt("KEY_ACTION_COUNT", 2));

        // Without an adjustment phase, the first action is replaced by its still variant. For
        // example, [POS_PITCH_UP, BLINK] becomes [PITCH_STILL, BLINK]. Types with no still variant
        // are kept as they are.
        if (!getAuthParamsHelper().getParams().getBoolean("KEY_STEP_ADJUST", true) && detectTypeList.size() > 0) {
            DetectType first = detectTypeList.get(0);
            if (first == DetectType.BLINK) {
                first = DetectType.BLINK_STILL;
            } else if (first == DetectType.MOUTH) {
                first = DetectType.MOUTH_STILL;
            } else if (first == DetectType.POS_YAW) {
                first = DetectType.YAW_STILL;
            } else if (first == DetectType.POS_PITCH) {
                first = DetectType.PITCH_STILL;
            } else if (first == DetectType.POS_PITCH_UP || first == DetectType.POS_PITCH_DOWN) {
                first = DetectType.PITCH_STILL;
            }
            detectTypeList.set(0, first);
        }
        FaceContext.i().getActionTracker().setDetectTypes(detectTypeList);
        // next() advances the tracker to the first action. doActionStart then sets phase 3, starts
        // the prompt and switches the detector.
        doActionStart(FaceContext.i().getActionTracker().next());

        // write log
        if (Setting.DEBUG) {
            String logText = String.format("DetectType [%1$s] start \r\n", FaceContext.i().getActionTracker().getCurrentType().toString());
            debugLog.append(logText);
        }
        paramsHelper.getParams().getBoolean("KEY_LOG_IMAGES");
    }

    /**
     * 停止人脸检测流程
     */
    public void stopDetect() {
        LogUtil.d("stopDetect");
        // Failures here are reported, not thrown, so release can go on to free the detector and
        // thread after a failed stop.
        try {
            // write log
            if (Setting.DEBUG) {
                if (FaceContext.i().getActionTracker().isRunning()) {
                    String logText = String.format("DetectType [%1$s] stop \r\n", FaceContext.i().getActionTracker().getCurrentType().toString());
                    debugLog.append(logText);
                }
            }
            // Stopping the tracker makes isRunning false, which onPreviewFrame and onSensorEvent
            // check before doing any work.
            FaceContext.i().getActionTracker().stop();
            timeoutMonitor.stop();
            stopAutoPlay();

            if (audioPlayer != null) {
                audioPlayer.stop();
            }

        } catch (Throwable throwable) {
            ErrorReporter.getInstance().report(throwable);
        }
    }

    /**
     * 释放检测资源
     */
    public void release() {
        // Order matters: frames are cleared and detection stopped before the detector is released,
        // and the worker thread is quit last.
        clearFrames();
        stopDetect();
        if (detector != null) {
            detector.release();
        }
        if (faceThread != null) {
            faceThread.quit();
        }
        FaceContext.i().getActionTracker().clearDetectTypes();

        // write logcat
        if (Setting.DEBUG) {
            logDebugText(debugLog.toString());
        }
    }

    /**
     * 活体检测成功完成
     */
    public void doDetectSuccess() {

        LogUtil.d("==time doDetectSuccess");
        try {
            // Marks the end time and sets phase 7, so late frames and detector callbacks are
            // ignored from here on.
            FaceContext.i().getLivenessResult().setEt(System.currentTimeMillis());
            LogUtil.i("doDetectStop:" + FaceContext.i().getActionIndex());

            FaceContext.i().getActionTracker().setPhase(7);

            Bundle data = new Bundle();
            data.putLong("img1_ts", FaceContext.i().getLivenessResult().getQi().getT());
            data.putInt("result", 1);
            data.putFloat("bri", FaceContext.i().getLivenessResult().getQi().getB());
            data.putFloat("mblur", FaceContext.i().getLivenessResult().getQi().getMb());
            data.putFloat("gblur", FaceContext.i().getLivenessResult().getQi().getGb());
            data.putFloat("qua", FaceContext.i().getLivenessResult().getQi().getQ());

            // Timestamps of up to four action images are reported, two from each of the first two
            // actions. Each key is set only when that image exists.
            if (FaceContext.i().getLivenessResult() != null && FaceContext.i().getLivenessResult().getAs() != null
                    && FaceContext.i().getLivenessResult().getAs().size() > 0
                    && FaceContext.i().getLivenessResult().getAs().get(0).getIs() != null
                    && FaceContext.i().getLivenessResult().getAs().get(0).getIs().size() > 0) {
                data.putLong("img2_ts",
                        FaceContext.i().getLivenessResult().getAs().get(0).getIs().get(0).getT());
            }

            if (FaceContext.i().getLivenessResult() != null && FaceContext.i().getLivenessResult().getAs() != null
                    && FaceContext.i().getLivenessResult().getAs().size() > 0
                    && FaceContext.i().getLivenessResult().getAs().get(0).getIs() != null
                    && FaceContext.i().getLivenessResult().getAs().get(0).getIs().size() > 1) {
                data.putLong("img3_ts",
                        FaceContext.i().getLivenessResult().getAs().get(0).getIs().get(1).getT());
            }

            if (FaceContext.i().getLivenessResult() != null && FaceContext.i().getLivenessResult().getAs() != null
                    && FaceContext.i().getLivenessResult().getAs().size() > 1
                    && FaceContext.i().getLivenessResult().getAs().get(1).getIs() != null
                    && FaceContext.i().getLivenessResult().getAs().get(1).getIs().size() > 0) {
                data.putLong("img4_ts",
                        FaceContext.i().getLivenessResult().getAs().get(1).getIs().get(0).getT());
            }

            if (FaceContext.i().getLivenessResult() != null && FaceContext.i().getLivenessResult().getAs() != null
                    && FaceContext.i().getLivenessResult().getAs().size() > 1
                    && FaceContext.i().getLivenessResult().getAs().get(1).getIs() != null
                    && FaceContext.i().getLivenessResult().getAs().get(1).getIs().size() > 1) {
                data.putLong("img5_ts",
                        FaceContext.i().getLivenessResult().getAs().get(1).getIs().get(1).getT());
            }

            data.putInt("retry_tt", FaceContext.i().getMaxFaces());
            ErrorReporter.getInstance().report("10014", data);

            // The listener's onDetectSuccess runs before code 0 is sent to the ResponseSender,
            // both in one main-looper message.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDetectSuccess();
                    }

                    notifyErrorStatic(FaceLivenessSession.this, 0);

                }
            }, 0);
        } catch (Throwable throwable) {
            ErrorReporter.getInstance().report(throwable);

            notifyErrorCode(200);
        }

        LogUtil.i("doDetectStop end");

    }

    /**
     * 静默人脸识别结束
     *
     * @param frame 人脸帧
     */
    private void recognizeEnd(FaceFrame frame) {
        LogUtil.d("doRecogizeEnd");
        try {
            // Only the recognition phase (5) may finish here. A late worker-thread result after
            // the phase changed is ignored.
            if (FaceContext.i().getActionTracker().getPhase() != 5) {
                return;
            }

            doDetectSuccess();
        } catch (Throwable throwable) {
            // 收集调试信息
            ErrorReporter.getInstance().report(throwable);

            notifyErrorCode(200);
        }

    }

    public void saveBestFrameImage(LivenessResult livenessResult) {
        LogUtil.d("saveBestFrameImageToLivenessResult");

        // A frame is needed: the session's current frame is preferred, and the first buffered
        // frame from maybeFrames1 is the fallback.
        if (maybeFrames1 != null && maybeFrames1.size() > 0 || FaceContext.i().getCurrentFrame() != null) {

            if (FaceContext.i().getCurrentFrame() == null) {
                LogUtil.e("FaceContext.i().getBestFrame() == null");
            }

            FaceFrame frame = null;
            if (FaceContext.i().getCurrentFrame() != null) {
                frame = FaceContext.i().getCurrentFrame();
            } else {
                frame = maybeFrames1.get(0);
            }

            try {
                byte[] croppedImageData = null;
                byte[] globalImageData = null;
                int compressRate = paramsHelper.getParams().getInt("KEY_COMPRESS_QUALITY", 75);
                LogUtil.d("compressRate=" + compressRate);

                // FaceImageUtil produces both the global and the cropped upload image. If it
                // throws, the raw NV21 frame is compressed as the cropped image, and the global
                // image stays null.
                try {
                    globalImageData = FaceImageUtil.getGlobalImage(frame, Bitmap.CompressFormat.JPEG,
                            compressRate);
                    croppedImageData = FaceImageUtil.getUploadImage(frame, Bitmap.CompressFormat.JPEG,
                            compressRate);
                } catch (Exception e) {
                    ByteArrayOutputStream bos = null;
                    try {
                        YuvImage yuvImage = new YuvImage(frame.getImageData(),
                                ImageFormat.NV21, frame.getImageWidth(), frame.getImageHeight(), null);
                        bos = new ByteArrayOutputStream();
                        yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), compressRate, bos);
                        croppedImageData = bos.toByteArray();
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e2) {
                                // ignore
                            }
                        }
                    }
                }

                // The cropped image becomes the best-quality image. The face rectangle is stored
                // as left, top, width and height only when image data and a face box both exist.
                saveBestQualityImage(livenessResult, croppedImageData);
                if (croppedImageData != null && frame.getDetectInfo().getFaceSize() != null) {
                    livenessResult.getQi().setFr(new int[]{
                            frame.getDetectInfo().getFaceSize().left,
                            frame.getDetectInfo().getFaceSize().top,
                            frame.getDetectInfo().getFaceSize().width(),
                            frame.getDetectInfo().getFaceSize().height()
                    });
                }
                // A null global image is only logged inside saveGlobalImageResult, so the fallback
                // path above leaves the global image unset.
                saveGlobalImageResult(livenessResult, globalImageData);

            } catch (Throwable throwable) {
                ErrorReporter.getInstance().report(throwable);
            }

        }
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setListener(LivenessListener l) {
        this.listener = l;
    }

    /**
     * Wraps handleDetectError with an empty bundle.
     */
    private void notifyMessage(int errorCode) {
        handleDetectError(errorCode, new Bundle());
    }

    private boolean isStopError(int errorCode) {
        // Stop codes end detection: stopDetect runs and the listener receives onError.
        if (errorCode == 170 || errorCode == 1005 || errorCode == 1009 || errorCode == 1012
                || errorCode == 1014 || errorCode == 1024 || errorCode == 1051 || errorCode == 10004
                || errorCode == 10007 || errorCode == 10020 || errorCode == 1058 || errorCode == 1059
                || errorCode == 1070 || errorCode == 1071 || errorCode == 1072) {
            return true;
        }

        return false;
    }

    private boolean isRetryableError(int errorCode) {
        boolean res = false;
        // Retryable codes reach the listener's onFailure, and detection keeps running. Code 1004,
        // returned by getFaceActionState while the device moves, is one of them.
        if (errorCode == 1001 || errorCode == 1002 || errorCode == 1004 || errorCode == 1013
                || errorCode == 1050 || errorCode == 1006 || errorCode == 1007 || errorCode == 1008
                || errorCode == 1053 || errorCode == 1054 || errorCode == 1055) {
            res = true;
        }

        return res;
    }

    private void handleDetectError(int code, Bundle data) {
        LogUtil.d("onDetectError:" + code);
        // Codes in neither list are only logged and never reach the listener.
        if (isStopError(code)) {
            stopDetect();
            if (listener != null) {
                listener.onError(code, data);
            } else {
                LogUtil.d("livenessListener != null");
            }
        } else if (isRetryableError(code)) {
            if (listener != null) {
                listener.onFailure(code);
            } else {
                LogUtil.d("livenessListener != null");
            }
        }
    }

    private void saveGlobalFrameFile(FaceFrame frame, File dest) {
        // Stores the frame's cropped face data as it is, without recompressing it.
        byte[] data = frame.getCroppedFaceImageData(200);
        FileUtil.save(dest, data);
    }

    @Override
    public void onTick(int seconds) {
        // Only logs each tick. The timeout itself is picked up through isFinished in
        // onFrameDetected and through the detector's TIMEOUT failure.
        LogUtil.i("countdown:" + seconds);
    }

    public boolean saveGlobalImage(LivenessDetector detector) {
        LogUtil.d("saveGlobalImage");
        try {
            // The timestamp is set even when the detector has no global image and false is
            // returned.
            if (FaceContext.i().getLivenessResult().getGi() == null) {
                FaceContext.i().getLivenessResult().setGi(new ImageResult());
            }

            FaceContext.i().getLivenessResult().getGi().setT(System.currentTimeMillis());
            byte[] globalImage = detector.getGlobalImage();
            if (globalImage == null) {
                return false;
            }

            saveGlobalImageResult(FaceContext.i().getLivenessResult(), globalImage);
            return true;
        } catch (Throwable throwable) {
            // 收集调试信息
            ErrorReporter.getInstance().report(throwable);
            LogUtil.e("saveGlobalImage:" + throwable.getMessage());
        }

        return false;
    }

    @SuppressLint("SdCardPath")
    public void saveFrameImages() {
        // The debug folder is wiped and recreated on each call, so it holds only the latest run.
        File dir = new File("/sdcard/livenessimages/");
        if (dir.exists() && dir.isDirectory()) {
            deleteRecursively(dir);
        }

        dir.mkdir();

        FaceFrame best = FaceContext.i().getCurrentFrame();
        if (best != null) {
            saveFrameFile(best, new File(dir, "bestquality.jpeg"));
            saveGlobalFrameFile(best, new File(dir, "bestqualityc.jpeg"));
        }

        // Names follow action<i>_2 and action<i>_1, where a trailing c marks the cropped copy.
        for (int i = 0; i < maybeFrames2.size(); i++) {
            FaceFrame frame = maybeFrames2.get(i);
            if (frame != null) {
                saveFrameFile(frame, new File(dir, "action" + i + "_2.jpeg"));
                saveGlobalFrameFile(frame, new File(dir, "action" + i + "_2c.jpeg"));
            }
        }

        for (int i = 0; i < maybeFrames1.size(); i++) {
            FaceFrame frame = maybeFrames1.get(i);
            if (frame != null) {
                saveFrameFile(frame, new File(dir, "action" + i + "_1.jpeg"));
                saveGlobalFrameFile(frame, new File(dir, "action" + i + "_1c.jpeg"));
            }
        }
    }

    public FaceParamsHelper getAuthParamsHelper() {

        // The field wins when set. Otherwise a fresh default helper is built on every call and
        // never stored.
        if (paramsHelper != null) {
            return paramsHelper;
        }

        // 默认参数
        FaceParamsHelper paramsHelper = new FaceParamsHelper();
        paramsHelper.initDefault();

        return paramsHelper;
    }

    public void clearFrames() {
        // Both frame buffers are emptied together by startActionDetect and release.
        maybeFrames1.clear();
        maybeFrames2.clear();
    }

    /**
     * 保存检测帧缓存
     */
    private void saveFrameFile(FaceFrame frame, File dest) {
        // Converts the raw NV21 frame to JPEG at KEY_COMPRESS_QUALITY (default 75). Failures are
        // swallowed, so the file may simply be missing.
        byte[] imageData = frame.getImageData();
        int width = frame.getImageWidth();
        int height = frame.getImageHeight();
        YuvImage yuvImage = new YuvImage(imageData, ImageFormat.NV21, width, height, null);

        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), paramsHelper.getParams().getInt("KEY_COMPRESS_QUALITY", 75), bos);
            byte[] data = bos.toByteArray();
            FileUtil.save(dest, data);
        } catch (Exception e) {

        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     */
    private void deleteRecursively(File dir) {

        // Files are deleted directly. Directories are emptied depth first and then removed,
        // because a directory must be empty before it can be deleted.
        if (dir.exists() && dir.isFile()) {
            dir.delete();
        } else if (dir.exists() && dir.isDirectory()) {
            File[] listFiles = dir.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                deleteRecursively(listFiles[i]);
            }

            dir.delete();
        }
    }

    /**
     * 每帧回调处理
     *
     * @param time 当前时间
     * @param frame 当前帧
     */
    @Override
    public void onFrameDetected(long time, FaceFrame frame) {
        // Once the phase reaches 7, frames are dropped before any counting or dispatch.
        if (FaceContext.i().getActionTracker().getPhase() >= 7) {
            return;
        }
        // Counts frames for the current stage. doActionStart and reportCameraParams reset this
        // counter, and the reports read it as frm_c.
        FaceContext.i().setActionCount(FaceContext.i().getActionCount() + 1);
        if (frame.facesDetected() > 0) {
            LogUtil.d("=onFrameDetected: facesDetected=" + frame.facesDetected()
                    + ",left=" + frame.getFaceSize().left + ",top=" + frame.getFaceSize().top
                    + ",w=" + frame.getFaceSize().width() + ",h=" + frame.getFaceSize().height()
                    + ",q=" + frame.getFaceQuality() + ",mBlur=" + frame.getDetectInfo().getMotionBlur()
                    + ",gBlur=" + frame.getDetectInfo().getGaussianBlur());
        } else {
            LogUtil.e("=onFrameDetected: facesDetected=0");
        }

        // The ready flag latches on the first frame that contains a face and is never cleared
        // here.
        if (frame != null && frame.facesDetected() > 0) {
            if (!FaceContext.i().isReady()) {
                // first detect
                FaceContext.i().setReady(true);
            }
        }

        // Phase 0 only exists before the first processed frame, so the first frame of each run
        // starts either the adjustment phase or the actions.
        if (FaceContext.i().getActionTracker().getPhase() == 0) {
            doDetectStart();
        }

        // Dispatch happens before the timeout check, so the frame that arrives when the timer runs
        // out is still processed.
        doFrameDetected(frame);

        // When the timer is finished, the tracker is stopped. onPreviewFrame then stops feeding
        // the detector, and autoplay prompts end.
        if (timeoutMonitor.isFinished()) {
            LogUtil.i("isTimeOut true");
            FaceContext.i().getActionTracker().stop();
            stopAutoPlay();
        }
    }

    /**
     * 保存最佳质量检测帧缓存, 在回执中传输
     */
    public boolean saveQualityImage(LivenessDetector detector) {
        LogUtil.d("saveQualityImage");
        try {
            // The timestamp is written before the image is fetched, so it is set even when false
            // is returned.
            FaceContext.i().getLivenessResult().getQi().setT(System.currentTimeMillis());
            byte[] globalImage = null;

            // K_LESS_IMAGE_MODE selects the detector's quality image. Otherwise its original image
            // is used.
            if (paramsHelper.getParams().getBoolean("K_LESS_IMAGE_MODE")) {
                globalImage = detector.getQualityImage();
            } else {
                globalImage = detector.getOriginImage();
            }

            if (globalImage == null) {
                return false;
            }

            saveBestQualityImage(FaceContext.i().getLivenessResult(), globalImage);
            // The face box from the detector is stored as left, top, width and height alongside
            // the image.
            if (detector.getImageFaceSize() != null) {
                FaceContext.i().getLivenessResult()
                        .getQi()
                        .setFr(new int[]{
                                detector.getImageFaceSize().left,
                                detector.getImageFaceSize().top,
                                detector.getImageFaceSize().width(),
                                detector.getImageFaceSize().height()
                        });
            }
            return true;
        } catch (Throwable throwable) {
            // 收集调试信息
            ErrorReporter.getInstance().report(throwable);
            LogUtil.e("saveQualityImage:" + throwable.getMessage());
        }

        return false;
    }

    /**
     * 保存检测帧缓存
     */
    public boolean saveActionImages(LivenessDetector detector, ActionResult actionResult) {
        boolean res = true;
        try {
            LivenessResult livenessResult = FaceContext.i().getLivenessResult();
            // Earlier images of this action are discarded, so a repeated call stores a fresh pair.
            actionResult.getIs().clear();

            // Exactly the first two valid frames are compressed at quality 75 and saved as
            // action_<index>_0 and action_<index>_1. An exception from fetching or compressing
            // either frame is caught below and yields false.
            for (int i = 0; i < 2; i++) {
                ImageResult imageResult1 = new ImageResult();
                FaceFrame imageData1 = detector.getValidFrame().get(i);
                byte[] jpegImage1 = ImageCompressor.compressYuv(
                        imageData1.getImageData(),
                        imageData1.getImageWidth(),
                        imageData1.getImageHeight(),
                        75);

                boolean saved = saveImage(jpegImage1, livenessResult.getK(),
                        "action_" + FaceContext.i().getActionIndex() + "_" + i,
                        imageResult1);

                if (saved) {
                    actionResult.addImageResult(imageResult1);
                } else {
                    LogUtil.e("Error while saveActionImages :" + actionResult + ", imageIndex=" + i);
                }
            }
            return res;
        } catch (Throwable throwable) {
            // 收集调试信息
            ErrorReporter.getInstance().report(throwable);
            LogUtil.e("saveActionImages:" + throwable.getMessage());
        }

        return false;
    }

    public byte[] encryptImageData(String key, byte[] data) {
        byte[] encryptedData = null;
        // Returns null when the input is null or DESCoder throws. saveImage then writes whatever
        // this returns.
        if (data != null) {
            try {
                encryptedData = DESCoder.encrypt(data, DESCoder.initKey(key));
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        }
        return encryptedData;
    }

    /**
     * 设置yuv缓冲帧
     */
    public void cacheYuvFrame(byte[] frame, int width, int height, int rotation) {
        YuvImage yuvImage = null;
        yuvImage = new YuvImage(frame, ImageFormat.NV21, width, height, null);

        // A bounded history of at most 30 frames: adding the 31st removes the oldest, so the list
        // goes back to 30.
        list.add(yuvImage);

        if (list.size() > 30) {
            list.remove(0);
        }
    }

    private int getSoundRawId(DetectType actionType) {
        int rawId = 0;
        // Each action and its still variant share a sound, and POS_PITCH shares POS_PITCH_DOWN's.
        // Other types such as KEEP_STILL, AIMLESS or DONE leave the id at 0, which playAudio
        // treats as silent.
        switch (actionType) {
            case BLINK:
            case BLINK_STILL:
                rawId = ActionSoundType.BLINK.getRaw();
                break;
            case MOUTH:
            case MOUTH_STILL:
                rawId = ActionSoundType.MOUTH.getRaw();
                break;
            case POS_PITCH:
            case PITCH_STILL:
            case POS_PITCH_DOWN:
                rawId = ActionSoundType.POS_PITCH_DOWN.getRaw();
                break;
            case POS_PITCH_UP:
                rawId = ActionSoundType.POS_PITCH_UP.getRaw();
                break;
            case POS_YAW:
            case YAW_STILL:
                rawId = ActionSoundType.POS_YAW.getRaw();
                break;
        }

        return rawId;
    }

    /**
     * 通知播放语音提示
     *
     * @param actionType 动作类型
     */
    private void playAudio(DetectType actionType) {
        LogUtil.d("=playAudio");
        // AIMLESS never plays, and a sound that is still playing is not interrupted. This keeps
        // the 5 s autoplay from overlapping a prompt that is still running.
        if (actionType == DetectType.AIMLESS) {
            return;
        }

        if (audioPlayer == null || audioPlayer.isPlaying()) {
            return;
        }

        int rawId = getSoundRawId(actionType);

        if (rawId != 0 && audioPlayer != null) {

            audioPlayer.play(rawId);

            // Each played prompt is reported as event 10008 with the action's value.
            Bundle data = new Bundle();
            data.putInt("snd_c", actionType.getValue());
            ErrorReporter.getInstance().report("10008", data);
        }
    }

    /**
     * 调整完毕
     */
    public void doAdjustEnd(final FaceFrame frame) {

        LogUtil.d("doAdjustEnd");

        try {
            // Only the first call from phase 1 has any effect. Phase 2 then makes the next frame
            // start the actions in doFrameDetected.
            if (FaceContext.i().getActionTracker().getPhase() != 1) return;
            FaceContext.i().getActionTracker().setPhase(2);

            // The frame that ended adjustment becomes the session's current frame, and its metrics
            // fill the best-quality result.
            FaceContext.i().setCurrentFrame(frame);

            fillImageMetrics(frame, FaceContext.i().getLivenessResult().getQi());

            if (listener != null) {
                listener.onAdjustEnd();
            }

            // report adjust end
            Bundle data = new Bundle();
            data.putInt("result", 1);
            data.putInt("frm_c", FaceContext.i().getActionCount());
            data.putInt("blink_t", FaceContext.i().getBestScore());
            ErrorReporter.getInstance().report("10005", data);

            // 开启了人脸识别
            if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE", false)) {
                // 在人脸识别时，检查质量
                boolean faceImageCheckEnabled = paramsHelper.getParams().getBoolean("K_FACE_IMG_CHECK_ENABLE", false);

                // With the image check enabled, recognition runs asynchronously on the worker
                // thread with values copied from the frame, and only when the frame has a face.
                if (faceImageCheckEnabled) {
                    if (frame != null && frame.hasFace()) {
                        final byte[] imageData = frame.getImageData();
                        final int imageWidth = frame.getImageWidth();
                        final int imageHeight = frame.getImageHeight();
                        final int imageAngle = frame.getImageAngle();

                        workHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    recognizeFace(imageData, imageWidth, imageHeight, imageAngle);
                                } catch (Throwable throwable) {

                                }
                            }
                        });
                    }

                } else {
                    // 不检查质量
                    if (FaceContext.i().getLivenessResult().getRecognizeResult() == -1) {
                        // 待识别
                        LogUtil.d("faceParamsHelper.getParams().getBoolean(KeyConstants.KEY_FACE_IMG_CHECK_ENABLE, false)==false && FaceContext.i().getLivenessResult().getRecognizeResult() == LivenessResult.UNDEFINED");
                        // Without the image check, recognition runs here on the calling thread,
                        // and only while the stored result is still -1. A recognition that already
                        // succeeded during adjustment is not repeated.
                        recognizeFace(frame.getImageData(), frame.getImageWidth(), frame.getImageHeight(), frame.getImageAngle());
                    }
                }
            }

            // With KEY_ACTION_COUNT set to 0, no actions follow: the frame's image is kept and the
            // session succeeds at once.
            if (getAuthParamsHelper().getParams().getInt("KEY_ACTION_COUNT", 2) == 0) {
                FaceContext.i().setBitmap(BitmapUtil.copy(FaceImageUtil.getImageFromFaceFrame(frame)));
                doDetectSuccess();
            }
        } catch (Throwable throwable) {
            // 收集调试信息
            ErrorReporter.getInstance().report(throwable);

            notifyErrorCode(200);
        }

    }

    /**
     * 人脸信息识别
     *
     * @param data        当前图像
     * @param imageWidth  图像宽度
     * @param imageHeight 图像高度
     * @param angle       图像角度
     * @return true / false，代表是否识别成功
     */
    public boolean recognizeFace(byte[] data, int imageWidth, int imageHeight, int angle) {
        LogUtil.d("doFaceRecognize, imageWidth=" + imageWidth + ", imageHeight" + imageHeight + ", angle=" + angle);

        boolean res = false;

        LogUtil.d("==time doFaceRecognize");
        if (data != null) {
            try {
                // Nothing is attempted without template data in K_FACE_RECOGNIZE_TEMLATE_DATA, and
                // the result stays false.
                byte[] faceTemplateData = paramsHelper.getParams().getByteArray("K_FACE_RECOGNIZE_TEMLATE_DATA");
                if (faceTemplateData != null) {
                    // The recognizer is fetched once from the factory and cached on authContext
                    // for later calls. A null from the factory returns false.
                    IFaceRecognizer faceRecognizer = authContext.getFaceRecognizer();
                    if (faceRecognizer == null) {
                        faceRecognizer = FaceRecognizerFactory.getInstance();
                        if (faceRecognizer != null) {
                            authContext.setFaceRecognizer(faceRecognizer);
                        } else {
                            return false;
                        }
                    }

                    // A recognizer in status 10004 is initialised first. A non-zero init code is
                    // stored as the recognition result and the method returns false.
                    if (faceRecognizer.getStatus() == 10004) {
                        LogUtil.d("faceRecognizer.getStatus() == IFaceRecognizer.STATUS_NOT_INITED");
                        int initCode = faceRecognizer.init(authContext.getContext(), paramsHelper.getParams());
                        if (initCode != 0) {
                            LogUtil.d("faceRecognizer.init fail");

                            FaceContext.i().getLivenessResult().setRecognizeResult(initCode);
                            return res;
                        }
                    }

                    // Recognition runs only when the status is 0. Any other status leaves the
                    // result unchanged, and false is returned.
                    if (faceRecognizer.getStatus() == 0) {
                        FaceRecognitionResult faceRecognitionResult = faceRecognizer.recognize(data, imageWidth, imageHeight, angle, faceTemplateData);
                        if (faceRecognitionResult.getResult() == 0) {
                            FaceContext.i().getLivenessResult().setRecognizeResultScore(faceRecognitionResult.getScore());
                            // The score must exceed K_FACE_R_SCORE_T (default 0.54). For example,
                            // 0.6 stores 1 and returns true, while 0.5 stores 0. The score is kept
                            // in both cases.
                            if (faceRecognitionResult.getScore() > paramsHelper.getParams().getFloat("K_FACE_R_SCORE_T", 0.54f)) {
                                FaceContext.i().getLivenessResult().setRecognizeResult(1);
                                res = true;
                            } else {
                                FaceContext.i().getLivenessResult().setRecognizeResult(0);
                                LogUtil.e("faceRecognitionResult.getScore()=" + faceRecognitionResult.getScore());
                            }
                        } else {
                            LogUtil.e("faceRecognizer.recognize result=" + faceRecognitionResult.getResult());
                            // A non-zero recognizer result code is stored as the recognition
                            // result. This differs from 0, so it does not trigger the retry path
                            // in checkDetectProgress.
                            FaceContext.i().getLivenessResult().setRecognizeResult(faceRecognitionResult.getResult());
                        }
                    }
                }
            } catch (Throwable e) {
                // 收集调试信息
                ErrorReporter.getInstance().report(e);
            }
        }
        LogUtil.d("==time doFaceRecognize end");

        return res;
    }

    /*
     * 检测阶段结束并成功,进入下一阶段
     */
    @Override
    public DetectType onDetectSuccess(FaceFrame frame, DetectType result) {
        try {
            LogUtil.d("==time onDetectSuccess");
            LogUtil.i("==onDetectSuccess, phase:" + FaceContext.i().getActionTracker().getPhase());
            // add log
            if (Setting.DEBUG) {
                String logText = String.format("DetectType [%1$s] suc \r\n", FaceContext.i().getActionTracker().getCurrentType().toString());
                debugLog.append(logText);
            }

            // After completion, any further success only answers DONE and changes nothing.
            if (FaceContext.i().getActionTracker().getPhase() >= 7) {

                return DetectType.DONE;
            }

            // Before the actions, a success ends adjustment. The quality, global and local images
            // are saved first, and a missing quality image raises stop code 1005.
            if (FaceContext.i().getActionTracker().getPhase() < 3) {

                boolean detected = saveQualityImage(detector);
                if (!detected) {
                    notifyMessage(1005);
                    return DetectType.AIMLESS;
                }

                saveGlobalImage(detector);
                saveLocalImage(detector);

                doAdjustEnd(frame);

                return DetectType.AIMLESS;

            } else if (result == DetectType.KEEP_STILL) {

                // A KEEP_STILL success that arrives during the action phases is ignored, and the
                // detector is told to go idle.
                return DetectType.AIMLESS;

            } else {

                // Returning AIMLESS keeps the detector idle while checkDetectProgress starts the
                // next action on the main looper. Only the final action keeps the frame image and
                // returns DONE.
                DetectType next = doActionEnd(frame);
                LogUtil.i("=onDetectSuccess End");
                if (next != DetectType.DONE) {
                    return DetectType.AIMLESS;
                }
                FaceContext.i().setBitmap(BitmapUtil.copy(FaceImageUtil.getImageFromFaceFrame(frame)));

                return DetectType.DONE;
            }
        } catch (Throwable throwable) {
            // 收集调试信息
            ErrorReporter.getInstance().report(throwable);
            LogUtil.e("onDetectSuccess:" + throwable.getMessage());

            // Any throwable makes the detector stop by returning DONE.
            return DetectType.DONE;
        }
    }

    /**
     * 检测阶段结束失败 mines或超时情况
     *
     * @param errorCode
     * @param data
     */
    @Override
    public void onDetectFailed(int errorCode, Bundle data) {

        // Failures after completion are ignored. The check is strictly greater than 7, so phase 7
        // itself still continues below.
        if (FaceContext.i().getActionTracker().getPhase() > 7) {
            LogUtil.i("onDetectFailed after finish");
            return;
        }
        // A timeout stops the tracker and autoplay, and maps to stop code 1058 up to phase 2 or
        // 1059 afterwards.
        if (DetectFailedType.TIMEOUT.getValue() == errorCode) {
            ErrorReporter.getInstance().report("10032", data);
            FaceContext.i().getActionTracker().stop();
            stopAutoPlay();

            if (FaceContext.i().getActionTracker().getPhase() <= 2) {
                // 调整阶段超时
                handleDetectError(1058, new Bundle());
            } else {
                // 检测阶段超时
                handleDetectError(1059, new Bundle());
            }
            return;
        } else if (FaceContext.i().getActionTracker().getPhase() < 3) {
            // 动作前为调节阶段

            LogUtil.i("onDetectFailed before action");

            // During adjustment a failure only clears the current frame, so a later adjustment
            // success picks a new one.
            FaceContext.i().setCurrentFrame((FaceFrame) null);

            return;
        } else if (FaceContext.i().getActionTracker().getPhase() == 4) {
            // 动作结束后
            LogUtil.i("onDetectFailed between action");

            // Phase 4, set while doActionEnd runs, ignores failures so the end of an action is not
            // counted as a failure.
            return;
        }

        LogUtil.e("===onDetectFailed: DetectFailedType=" + errorCode
                + "phase=" + FaceContext.i().getActionTracker().getPhase()
                + "everdetect=" + FaceContext.i().isReady()
                + ",mineTimes=" + FaceContext.i().getFrameCount());
        if (FaceContext.i().getActionTracker().getPhase() >= 3
                && FaceContext.i().getActionTracker().getPhase() < 7) {

            // handleMineFailure returns the current type to retry the action, or DONE after the
            // failure limit. The detector is switched to that type without a reset.
            DetectType nextType = handleMineFailure(errorCode, data);
            changeDetectType(nextType, false);

            if (Setting.DEBUG) {
                String logText = String.format("DetectType [%1$s] FailedType[%2$s] \r\n",
                        FaceContext.i().getActionTracker().getCurrentType().toString(), errorCode);
                debugLog.append(logText);
            }
        }
    }

    @Override
    public void onDetectStart() {
        //不处理
    }

    @Override
    public void onDetectStop() {
        //不处理
    }

    @Override
    public void onDetectEnd() {
        //不处理
    }

    /**
     * 相机预览frame检测,并将检测结果发往不同的阶段处理
     *
     * @param data
     * @param camera
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            // Frames are passed to the detector only while the tracker runs, at least 200 ms after
            // the run's start time, and before phase 7.
            if (FaceContext.i().getActionTracker().isRunning()) {
                // 预览前200ms不检测
                if (System.currentTimeMillis() - FaceContext.i().getLivenessResult().getBt() > 200) {
                    if (FaceContext.i().getActionTracker().getPhase() < 7) {
                        // The preview size is read from the camera once per run and reused for
                        // every later frame.
                        if (previewSize == null) {
                            previewSize = camera.getParameters().getPreviewSize();
                        }

                        LogUtil.d("onPreviewFrame yuv running,w=" + previewSize.width + ", h=" + previewSize.height
                                + ",r=" + FaceContext.i().getActionTracker().getRotationAngle());
                        if (Setting.DEBUG) {
                            cacheYuvFrame(data, previewSize.height, previewSize.width,
                                    FaceContext.i().getActionTracker().getRotationAngle());
                        }

                        // Detection is synchronous. The detector's callbacks (onFrameDetected,
                        // onDetectSuccess, onDetectFailed) run from inside this call.
                        boolean result = detector.doDetect(data, previewSize.width, previewSize.height,
                                FaceContext.i().getActionTracker().getRotationAngle());

                        if (!result) {
                            LogUtil.e("onPreviewFrame doDetect failed");
                        }
                    }
                }
            }

        } catch (Throwable t) {
            // 收集调试信息
            ErrorReporter.getInstance().report(t);
            LogUtil.e("onPreviewFrame failed" + t.getMessage());
        }
    }

    /**
     * 传感器检测器
     *
     * @param eventValue
     */
    public void onSensorEvent(SensorEvent eventValue) {
        // Sensor events are forwarded only while the tracker runs. getFaceActionState then reads
        // isMoving.
        if (FaceContext.i().getActionTracker().isRunning()) {
            motionSensor.onSensorChanged(eventValue);
        }
    }

    /**
     * 动作开始,开启算法检测
     */
    private void doActionStart(DetectType actionType) {
        LogUtil.d("==doActionStart:" + actionType);
        // Phase 3 marks an action in progress. doActionEnd requires it and checkDetectProgress
        // sets it again for each following action.
        FaceContext.i().getActionTracker().setPhase(3);

        // The prompt and its 5 s repeat start only for real actions, not for AIMLESS.
        if (actionType != DetectType.AIMLESS) {
            playAudio(actionType);
            startAutoPlay();
        }

        Bundle data = new Bundle();
        data.putInt("act_type", actionType.getValue());
        // The report uses a 1-based index, while the listener below receives the tracker's own
        // index.
        data.putInt("act_idx", FaceContext.i().getActionTracker().getIndex() + 1);
        ErrorReporter.getInstance().report("10006", data);

        FaceContext.i().setActionCount(0);
        // Each action gets a new ActionResult appended to the LivenessResult. handleMineFailure
        // and doActionEnd write to it through FaceContext.
        FaceContext.i().setActionResult(new ActionResult());
        FaceContext.i().getActionResult().setBt(System.currentTimeMillis());
        FaceContext.i().getActionResult().setAt(actionType.getValue());
        FaceContext.i().getLivenessResult().addActionResult(FaceContext.i().getActionResult());

        // frameCounter is reset here at the start of every action.
        frameCounter = 0;

        if (listener != null) {
            listener.onActionStart(actionType, FaceContext.i().getActionTracker().getIndex(),
                    FaceContext.i().getActionTracker().getDetectTypeCount());
        }
        // The detector is switched last, after the result object exists, so callbacks for this
        // action find it in place.
        changeDetectType(actionType, false);
    }

    /**
     * 设置当前检测的动作
     *
     * @param actionType
     */
    public void changeDetectType(DetectType actionType, boolean reset) {
        LogUtil.d("changeDetectType:" + actionType + ",reset=" + reset);
        LogUtil.d("==time changeDetectType:" + actionType);

        // Only startFaceDetect passes true. Switching between actions keeps the detector's state.
        if (reset) {
            detector.reset();
        }

        detector.changeDetectType(actionType);
    }

    /**
     * 算法检测到的帧处理分发到不同阶段
     *
     * @param frame
     */
    private void doFrameDetected(final FaceFrame frame) {
        LogUtil.d("doFrameDetected");
        try {
            // The listener sees every frame, whatever the phase, before any phase-specific
            // handling.
            if (listener != null) {
                listener.onFrame(frame);
            }

            // During adjustment, with recognition on and no image check, a bright enough face is
            // recognised right away. A match saves the best frame and ends adjustment early.
            if (FaceContext.i().getActionTracker().getPhase() < 2) {
                if (paramsHelper != null
                        && paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE", false)
                        && !paramsHelper.getParams().getBoolean("K_FACE_IMG_CHECK_ENABLE", false)) {
                    LogUtil.d("doFaceRecognize before adjustEnd");

                    boolean recognized = false;

                    if (frame.hasFace()) {
                        boolean brightEnough = frame.getDetectInfo().getBrightness() > Setting.DEFAULT_BRIGHTNESS_THRESHOLD;
                        if (brightEnough) {
                            recognized = recognizeFace(frame.getImageData(), frame.getImageWidth(), frame.getImageHeight(), frame.getImageAngle());
                            if (recognized) {
                                FaceContext.i().setCurrentFrame(frame);
                                fillImageMetrics(frame, FaceContext.i().getLivenessResult().getQi());
                                saveBestFrameImage(FaceContext.i().getLivenessResult());
                                doAdjustEnd(frame);
                            }
                        }
                    }
                }

            } else if (FaceContext.i().getActionTracker().getPhase() == 2) {
                // Phase 2 is entered by doAdjustEnd. The next frame starts the action sequence
                // unless KEY_ACTION_COUNT is 0, in which case doAdjustEnd has already finished the
                // session.
                if (getAuthParamsHelper().getParams().getInt("KEY_ACTION_COUNT", 2) > 0) {
                    startActionDetect();
                }
            } else if (FaceContext.i().getActionTracker().getPhase() == 5) {
                // After 3000 ms in the recognition phase, the session succeeds whatever
                // recognition returned. Before that, frames are only retried when the image check
                // is enabled.
                boolean timeEnough = System.currentTimeMillis() - FaceContext.i().getStartTime() > 3000;

                if (timeEnough) {
                    recognizeEnd(frame);
                } else {

                    boolean faceRecognizeImgCheckEnabled = paramsHelper.getParams().getBoolean("K_FACE_IMG_CHECK_ENABLE", false);
                    if (faceRecognizeImgCheckEnabled) {
                        LogUtil.d("doFaceRecognize in PHASE_RECOGNIZING");
                        if (frame.hasFace()) {
                            workHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The phase is checked again on the worker thread, because
                                        // the session may have finished by the time the task runs.
                                        if (FaceContext.i().getActionTracker().getPhase() == 5) {
                                            boolean recoged = recognizeFace(frame.getImageData(), frame.getImageWidth(), frame.getImageHeight(), frame.getImageAngle());
                                            if (recoged) {
                                                recognizeFrame(FaceLivenessSession.this, frame);
                                            }
                                        }
                                    } catch (Throwable ex) {

                                    }
                                }
                            });
                        }
                    }
                }

            }

            // Device movement is checked on every frame, and 1004 reaches the listener as a
            // retryable failure until phase 7.
            int errorCode = getFaceActionState(frame);

            if (errorCode != 0 && FaceContext.i().getActionTracker().getPhase() < 7) {

                handleDetectError(errorCode, new Bundle());
            }
        } catch (Throwable throwable) {
            // 收集调试信息
            ErrorReporter.getInstance().report(throwable);

            notifyErrorCode(200);
        }

    }

    public int getFaceActionState(FaceFrame frame) {
        // Depends only on the motion sensor. The frame argument is not consulted.
        if (motionSensor.isMoving()) {
            return 1004;
        } else {
            return 0;
        }
    }

    /**
     * 检测动作检测帧,
     *
     * @return 下一个动作
     */
    public DetectType doActionEnd(FaceFrame frame) {
        LogUtil.d("doActionEnd");

        DetectType nextType = DetectType.DONE;
        try {
            // Only an action in progress (phase 3) can end. Otherwise the detector is told to
            // idle.
            if (FaceContext.i().getActionTracker().getPhase() != 3) {
                LogUtil.e("doActionEnd while state!=FaceContext.PHASE_ACTION_BEGIN, state=" + FaceContext.i().getActionTracker().getPhase());
                return DetectType.AIMLESS;
            }

            // Phase 4 keeps onDetectFailed quiet while the images and reports below are produced.
            FaceContext.i().getActionTracker().setPhase(4);

            FaceContext.i().getActionResult().setEt(System.currentTimeMillis());
            FaceFrame bestFrame = FaceContext.i().getCurrentFrame();
            // When adjustment was skipped there is no best frame yet, so the first finished action
            // supplies the quality, global and local images. It also runs recognition when
            // recognition is enabled.
            if (bestFrame == null) {
                boolean detected = saveQualityImage(detector);
                if (!detected) {
                    notifyMessage(1005);
                    return DetectType.AIMLESS;
                }

                saveGlobalImage(detector);
                saveLocalImage(detector);
                FaceContext.i().setCurrentFrame(frame);

                fillImageMetrics(frame, FaceContext.i().getLivenessResult().getQi());

                if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE", false)) {
                    if (frame != null && frame.hasFace()) {
                        recognizeFace(frame.getImageData(), frame.getImageWidth(), frame.getImageHeight(), frame.getImageAngle());
                    } else {
                        LogUtil.e("frame != null && frame.hasFace()");
                    }
                }
            }
            if (frame != null && frame.getDetectInfo() != null) {
                // td is set to 1 when the frame's detect info reports a 3D pitch, and 0 otherwise.
                FaceContext.i().getActionResult().setTd(frame.getDetectInfo().isPitch3d() ? 1 : 0);
            }

            if (listener != null) {
                listener.onActionEnd(FaceContext.i().getActionTracker().getCurrentType(),
                        FaceContext.i().getActionTracker().getIndex(),
                        FaceContext.i().getActionTracker().getDetectTypeCount());
            }

            Bundle data = new Bundle();
            data.putInt("result", 1);
            data.putInt("act_idx", FaceContext.i().getNextActionIndex());
            data.putInt("act_type", FaceContext.i().getActionTracker().getCurrentType().getValue());
            data.putInt("frm_c", FaceContext.i().getActionCount());
            data.putFloat("bri", frame.getDetectInfo().getBrightness());
            data.putFloat("gblur", frame.getDetectInfo().getGaussianBlur());
            data.putFloat("mblur", frame.getDetectInfo().getMotionBlur());
            data.putFloat("qua", frame.getDetectInfo().getFaceQuality());
            ErrorReporter.getInstance().report("10009", data);

            // A failure to save the action images is only reported; the action still counts as
            // passed.
            saveActionImages(detector, FaceContext.i().getActionResult());

            // The tracker advances here, before checkDetectProgress, which relies on reading the
            // next type.
            nextType = FaceContext.i().getActionTracker().next();
            LogUtil.i("Next DetectType=" + nextType);
            if (nextType == DetectType.DONE) {
                stopAutoPlay();

                boolean recognizeEnabled = paramsHelper.getParams().getBoolean(
                        "K_FACE_R_ENABLE");
                boolean recognitionRetry = paramsHelper.getParams().getBoolean(
                        "KEY_FACE_RECOGNIZE_RETRY");
                // A failed match (result 0) with retry enabled turns the final DONE into AIMLESS,
                // so the detector idles while checkDetectProgress moves to the recognition phase.
                if (recognizeEnabled
                        && recognitionRetry
                        && FaceContext.i().getLivenessResult().getRecognizeResult() == 0) {
                    nextType = DetectType.AIMLESS;
                }
            }

            // checkDetectProgress either finishes the session or posts the start of the next
            // action.
            checkDetectProgress();
            return nextType;

        } catch (Throwable throwable) {
            // 收集调试信息
            ErrorReporter.getInstance().report(throwable);

            notifyErrorCode(200);

        }
        return nextType;
    }

    public boolean saveLocalImage(LivenessDetector detector) {
        LogUtil.d("saveLocalImage");
        try {
            // The local image result is created on first use and its timestamp refreshed even if
            // no image is returned.
            if (FaceContext.i().getLivenessResult().getLi() == null) {
                FaceContext.i().getLivenessResult().setLi(new ImageResult());
            }

            FaceContext.i().getLivenessResult().getLi().setT(System.currentTimeMillis());
            byte[] localImage = detector.getLocalImage();
            if (localImage == null) {
                return false;
            }

            saveLocalImageResult(FaceContext.i().getLivenessResult(), localImage);

            return true;
        } catch (Throwable throwable) {
            // 收集调试信息
            ErrorReporter.getInstance().report(throwable);
            LogUtil.e("saveLocalImage:" + throwable.getMessage());
        }
        return false;
    }

    /**
     * 保存最佳质量检测帧缓存
     */
    private void saveBestQualityImage(LivenessResult livenessResult, byte[] bestImage) {
        // A null image only logs. The existing best-quality result is left unchanged.
        if (bestImage == null) {
            LogUtil.e("Save best quality image  fail imageData=null");
            return;
        }
        // The existing Qi object is reused, so metrics filled earlier by fillImageMetrics stay
        // alongside the new path and digest.
        ImageResult imageResult1 = FaceContext.i().getLivenessResult().getQi();
        if (imageResult1 == null) {
            imageResult1 = new ImageResult();
        }

        // setQi is called only on a successful save. On failure the object has still been modified
        // by saveImage.
        if (saveImage(bestImage, livenessResult.getK(), "best", imageResult1)) {
            livenessResult.setQi(imageResult1);
        } else {
            LogUtil.e("Save best quality image fail:" + imageResult1);
        }
    }

    /**
     * 保存全景图像
     */
    private void saveGlobalImageResult(LivenessResult livenessResult, byte[] bestImage) {
        if (bestImage == null) {
            LogUtil.e("Save global image fail imageData=null");
            return;
        }
        // The existing global result is reused, keeping the timestamp set by saveGlobalImage.
        ImageResult imageResult1 = FaceContext.i().getLivenessResult().getGi();
        if (imageResult1 == null) {
            imageResult1 = new ImageResult();
        }
        // Global and local images are saved with a .png name, while best and action images use
        // .jpeg.
        if (saveImage(bestImage, livenessResult.getK(), "global", imageResult1, ".png")) {
            livenessResult.setGi(imageResult1);
        } else {
            LogUtil.e("Save global image fail:" + imageResult1);
        }
    }

    /**
     * 保存局部图像
     */
    private void saveLocalImageResult(LivenessResult livenessResult, byte[] bestImage) {
        if (bestImage == null) {
            LogUtil.e("Save local image fail imageData=null");
            return;
        }
        // The existing local result is reused, keeping the timestamp set by saveLocalImage.
        ImageResult imageResult1 = FaceContext.i().getLivenessResult().getLi();
        if (imageResult1 == null) {
            imageResult1 = new ImageResult();
        }

        if (saveImage(bestImage, livenessResult.getK(), "local", imageResult1, ".png")) {
            livenessResult.setLi(imageResult1);
        } else {
            LogUtil.e("Save local image fail:" + imageResult1);
        }
    }

    /**
     * 保存图像, 包含加密, 保存到应用文件目录中
     *
     * @param imageData   图像数据
     * @param encryptKey  加密key
     * @param imageName   图像名称
     * @param imageResult 图像结果对象
     * @param fileExtName 文件扩展名
     * @return true/false 图像保存结果
     */
    private boolean saveImage(byte[] imageData, String encryptKey, String imageName, ImageResult imageResult, String fileExtName) {
        byte[] encryptedImageData = encryptImageData(encryptKey, imageData);

        // The file name is the MD5 of the image name. A fixed name such as "best" therefore
        // overwrites the same file on every save and every retry.
        imageResult.setP(context.getFilesDir().toString() + "/" + StringUtil.md5(imageName) + fileExtName);
        if (FileUtil.save(new File(imageResult.getP()), encryptedImageData)) {
            // The digest covers the unencrypted bytes, while the file holds the encrypted ones.
            // The path is set before the write, even when the write fails.
            imageResult.setD(DigestUtil.digest(imageData));
            imageResult.setDt(0);

            return true;
        } else {
            return false;
        }
    }

    private boolean saveImage(byte[] imageData, String encryptKey, String imageName, ImageResult imageResult) {
        // Defaults the extension to .jpeg for best-quality and action images.
        return saveImage(imageData, encryptKey, imageName, imageResult, ".jpeg");
    }

    /**
     * 填充图像质量数据
     *
     * @param frame       人脸数据帧
     * @param imageResult 图像质量数据
     */
    private void fillImageMetrics(FaceFrame frame, ImageResult imageResult) {
        // Copies the frame's motion blur, Gaussian blur, face quality and brightness. The
        // timestamp is the time of this call, not the frame's capture time.
        imageResult.setMb(frame.getDetectInfo().getMotionBlur());
        imageResult.setGb(frame.getDetectInfo().getGaussianBlur());
        imageResult.setQ(frame.getDetectInfo().getFaceQuality());
        imageResult.setB(frame.getDetectInfo().getBrightness());
        imageResult.setT(System.currentTimeMillis());
    }

    /**
     * 调试日志输出，当前为空实现
     *
     * @param text 日志内容
     */
    @SuppressLint("SdCardPath")
    private void logDebugText(String text) {
        return;
    }

    @Override
    public void onError(int errorCode, Bundle bundle) {
        // Detector errors go through the same stop and retry lists as session codes, so unlisted
        // codes are dropped.
        LogUtil.i("FaceLivenessService.onError errorCode=" + errorCode + ", data=" + bundle);

        handleDetectError(errorCode, bundle);
    }

    @Override
    public void onMessage(int msgCode, Bundle message) {
        LogUtil.i("FaceLivenessService.onMessage msgCode=" + msgCode + ", message=" + message);

        // Detector messages are treated the same way as errors: only listed codes have any effect.
        handleDetectError(msgCode, message);

    }

    @Override
    public void onStateMessage(int msgCode) {

        // State messages carry no data, so an empty bundle is passed.
        notifyMessage(msgCode);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        LogUtil.d("surfaceChanged");

        // Marks the camera surface ready. startFaceDetect's poll waits for this before reporting
        // camera parameters.
        FaceContext.i().setValid(true);
    }

    /**
     * 动作提示音
     */
    public enum ActionSoundType {
        /**
         * Maps each prompt to a raw sound resource. getSoundRawId picks the entry for a detect
         * type.
         */
        BLINK(R.raw.face_blink),
        MOUTH(R.raw.face_open_mouth),
        POS_PITCH_DOWN(R.raw.face_pitch_up),
        POS_PITCH_UP(R.raw.face_pitch_up),
        POS_YAW(R.raw.face_yaw_left_right);

        /**
         * Holds the resource id returned by getRaw.
         */
        public int rawID;

        ActionSoundType(int rawID) {
            this.rawID = rawID;
        }

        public int getRaw() {
            return rawID;
        }
    }
}
