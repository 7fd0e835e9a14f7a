/*
 * Base verification screen that recovers the AuthContext parked by ActivityProcessor and sends the
 * outcome back as a broadcast. onCreate reads the reply action from K_PROCESSOR_NAME, removes the
 * context from the shared map under its runtime class name, and starts a worker HandlerThread.
 * finishAuth builds a result bundle from the FaceContext singleton's cached bundle and liveness
 * results. sendBroadcastResult then posts delivery to the worker thread, trying the local
 * broadcast helper first and a system broadcast second.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.util.LogUtil;

/**
 * 本地布局Activity类，用于验证过程的界面，并负责将验证结果回调给调用端。
 */

public class AuthActivity extends Activity implements ResponseSender {
    /**
     * Delivery runs on this thread rather than the UI thread; it is started in onCreate and quit
     * in onDestroy.
     */
    public HandlerThread workerThread;
    public Handler handler;

    public AuthContext authContext;
    public String processorName;
    public BroadcastHelper broadcastHelper;

    /**
     * 返回验证需要的参数
     *
     * @return 验证参数
     */
    public Bundle getAuthParams() {
        if (authContext != null) {
            return authContext.getAuthParams();
        }
        return null;
    }

    public void sendBroadcastResult(final Bundle result) {
        // Without a context the result is dropped silently; handler is only set once onCreate has
        // run.
        if (authContext != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The action is the processor's filterAction, so only the receiver that
                        // processor registered matches.
                        Intent intent = new Intent(processorName);
                        if (result != null) {
                            intent.putExtra("K_CALLBACK_RESULTDATA", result);
                        }
                        if (broadcastHelper == null) {
                            broadcastHelper = BroadcastHelper.getInstance(getApplicationContext());
                        }
                        final boolean sendLocal = broadcastHelper.sendLocal(intent);
                        // Falls back to a system-wide broadcast only when the local send reports
                        // failure.
                        if (!sendLocal) {
                            authContext.getContext().sendBroadcast(intent);
                        }
                    } catch (Throwable e) {
                        ErrorReporter.getInstance().report(e);
                        LogUtil.e("sendResponse:" + e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // Screen width and height go into the FaceContext singleton before the rest of the screen
        // is set up.
        FaceContext.getInstance().setStepIndex(display.getWidth());
        FaceContext.getInstance().setStepState(display.getHeight());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);//设置软件可使用音量键控制媒体声音
        if (getIntent() != null && getIntent().getExtras() != null) {
            processorName = getIntent().getExtras().getString("K_PROCESSOR_NAME");
        }
        // getClass().getName() gives the runtime subclass name, which must equal the
        // activityClassName key used in putAuthContext; otherwise authContext stays null and no
        // result is ever sent.
        authContext = ActivityProcessor.removeAuthContext(getClass().getName());
        workerThread = new HandlerThread("AuthActivity");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        if (workerThread != null) {
            // quitSafely still runs delivery tasks already due in the queue, so a result posted
            // just before destruction is still sent.
            workerThread.quitSafely();
        }
        super.onDestroy();
    }

    /**
     * 验证结束，将结果通过广播返回
     *
     * @param errorCode 错误码
     */
    @Override
    public void finishAuth(int errorCode) {
        try {
            final Bundle bundle = new Bundle();
            // Cached values go in first so an empty cache still yields a bundle.
            if (FaceContext.getInstance().getCacheBundle() != null) {
                bundle.putAll(FaceContext.getInstance().getCacheBundle());
            }
            // Code 0 becomes callback type 1, which the processor's receiver turns into onSuccess;
            // any other code becomes type 2 plus K_CALLBACK_ERRORCODE, giving onError. Both
            // branches report event 10031, differing only in succ 1 or 0.
            if (errorCode == 0) {
                bundle.putInt("K_CALLBACK_TYPE", 1);
                final Bundle eventBundle = new Bundle();
                eventBundle.putInt("succ", 1);
                eventBundle.putInt("reason", errorCode);
                eventBundle.putInt("retry_tt", FaceContext.getInstance().getMaxFaces());
                ErrorReporter.getInstance().report("10031", eventBundle);
            } else {
                bundle.putInt("K_CALLBACK_TYPE", 2);
                bundle.putInt("K_CALLBACK_ERRORCODE", errorCode);
                final Bundle eventBundle = new Bundle();
                eventBundle.putInt("succ", 0);
                eventBundle.putInt("reason", errorCode);
                eventBundle.putInt("retry_tt", FaceContext.getInstance().getMaxFaces());
                ErrorReporter.getInstance().report("10031", eventBundle);
            }
            final long now = System.currentTimeMillis();
            // Liveness and action results get the same end time and code; without a liveness
            // result only the callback keys are sent.
            if (FaceContext.getInstance().getLivenessResult() != null) {
                FaceContext.getInstance().getLivenessResult().setEt(now);
                FaceContext.getInstance().getLivenessResult().setR(errorCode);
                FaceContext.getInstance().getLivenessResult().setRt(FaceContext.getInstance().getMaxFaces());
                if (FaceContext.getInstance().getActionResult() != null) {
                    FaceContext.getInstance().getActionResult().setEt(now);
                    FaceContext.getInstance().getActionResult().setR(errorCode);
                }
                bundle.putSerializable("K_RESULT_DATA", FaceContext.getInstance().getLivenessResult());
                bundle.putInt("K_RESULT_RETRYTIMES", FaceContext.getInstance().getMaxFaces());
            } else {
                LogUtil.e("sendResponse FaceContext.i().getLivenessResult() is null");
            }
            // Copied again after the result keys, so a cached key with the same name as one set
            // above overrides it.
            if (FaceContext.getInstance().getCacheBundle() != null) {
                bundle.putAll(FaceContext.getInstance().getCacheBundle());
            }
            FaceContext.getInstance().getActionTracker().setPhase(7);
            sendBroadcastResult(bundle);
        } catch (Throwable e) {
            ErrorReporter.getInstance().report(e);
            LogUtil.e("sendResponse error" + e.getMessage());
        } finally {
            // Runs even when building the bundle throws; only failures close the Activity here,
            // and on success it is left open.
            if (errorCode != 0) {
                finish();
            }
        }

    }
}
