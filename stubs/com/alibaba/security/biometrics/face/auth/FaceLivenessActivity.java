/*
 * Stand-in for the Alibaba biometrics SDK's liveness page (not served): the camera preview with the
 * prompt of the current step, run by the in-tree FaceLivenessSession; the session's end goes back to
 * the processor that opened this page through AuthActivity.finishAuth.
 */
package com.alibaba.security.biometrics.face.auth;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.security.biometrics.build.AudioPlayer;
import com.alibaba.security.biometrics.build.FaceBaseActivity;
import com.alibaba.security.biometrics.build.FaceContext;
import com.alibaba.security.biometrics.build.FaceLivenessSession;
import com.alibaba.security.biometrics.build.FaceTheme;
import com.alibaba.security.biometrics.face.auth.widget.CameraSurfaceView;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;

public class FaceLivenessActivity extends FaceBaseActivity implements FaceLivenessSession.LivenessListener {
    private FaceLivenessSession session;
    private CameraSurfaceView cameraView;
    private TextView promptView;
    private ImageView resultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (authContext == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        cameraView = new CameraSurfaceView(this);
        root.addView(cameraView);
        resultView = new ImageView(this);
        root.addView(resultView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        promptView = new TextView(this);
        promptView.setTextSize(20);
        root.addView(promptView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        setContentView(root);
        FaceTheme.getInstance().setContext(this).loadImage(resultView, FaceTheme.circleOuterBg);

        session = new FaceLivenessSession(this, authContext, this);
        session.setListener(this);
        session.setAudioPlayer(new AudioPlayer(this));
        cameraView.setPreviewListener(session);
        if (!session.initDetector()) {
            // initDetector leaves its error code (170, CPU not supported) in FaceContext's timeout
            finishAuth(FaceContext.getInstance().getTimeoutMs());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (session == null || isFinishing()) {
            return;
        }
        if (!cameraView.startPreview()) {
            finishAuth(103);
            return;
        }
        session.startFaceDetect();
        FaceContext.getInstance().getActionTracker().start();
    }

    @Override
    public void onPause() {
        if (session != null) {
            session.stopDetect();
            cameraView.stopPreview();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (session != null) {
            session.release();
            FaceContext.clearInstance();
        }
        super.onDestroy();
    }

    private void prompt(String text) {
        promptView.setText(text);
    }

    private static String actionPrompt(DetectType type) {
        switch (type) {
            case BLINK:
            case BLINK_STILL:
                return "请眨眨眼";
            case MOUTH:
            case MOUTH_STILL:
                return "请张张嘴";
            case POS_YAW:
            case POS_YAW_LEFT:
            case POS_YAW_RIGHT:
            case YAW_STILL:
                return "请缓慢摇头";
            case POS_PITCH_UP:
                return "请缓慢抬头";
            case POS_PITCH:
            case POS_PITCH_DOWN:
            case PITCH_STILL:
                return "请缓慢点头";
            default:
                return "请正对手机屏幕";
        }
    }

    @Override
    public void onFrame(FaceFrame frame) {
    }

    @Override
    public void onActionStart(DetectType type, int index, int total) {
        prompt(actionPrompt(type));
    }

    @Override
    public void onActionEnd(DetectType type, int index, int total) {
    }

    @Override
    public void onError(int type, Bundle message) {
        FaceTheme.getInstance().loadImage(resultView, FaceTheme.resultIconFail);
        prompt("认证失败");
        finishAuth(type);
    }

    @Override
    public void onFailure(int code) {
        prompt("请保持手机稳定，正对屏幕");
    }

    @Override
    public void onDetectStart() {
        prompt("请正对手机屏幕");
    }

    @Override
    public void onAdjustStart() {
        prompt("请保持不动");
    }

    @Override
    public void onAdjustEnd() {
    }

    @Override
    public void onRecognizing() {
        prompt("正在识别");
    }

    @Override
    public void onDetectSuccess() {
        FaceTheme.getInstance().loadImage(resultView, FaceTheme.resultIconOk);
        prompt("认证通过");
        finish();
    }
}
