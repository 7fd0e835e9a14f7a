/*
 * Face-detection-only processor, chosen for BIO_FACE requests whose auth params set
 * K_FACEDETECT_ONLY. getDetector2 lazily builds one LivenessDetector with a minimum face size of
 * 100, a 60 second timeout and a valid region from 0.15 to 0.85, registers itself as listener and
 * reuses the detector on later calls. The listener methods are empty, so detection events stop
 * here.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

/**
 * 仅做人脸检测的Processor类
 */

public class FaceDetectProcessor extends FaceDetectProcessor2 implements LivenessDetector.DetectListener {
    public LivenessDetector livenessDetector;

    @Override
    public boolean canHandle(AuthContext context) {
        // getBoolean defaults to false, so a missing K_FACEDETECT_ONLY key means this processor
        // declines.
        final boolean b = context != null && context.getAuthParams() != null
                && context.getAuthType() == AuthContext.AuthType.BIO_FACE
                && context.getAuthParams().getBoolean("K_FACEDETECT_ONLY");
        return b;
    }

    @Override
    public LivenessDetector getDetector2(AuthContext context) {
        // An unsupported CPU yields null on every call, since nothing is cached in that case.
        if (!CpuUtil.isCpuSupported()) {// 此条不会有任何提示
            return null;
        }

        if (livenessDetector == null) {
            DetectConfig aidlAuthConfig = new DetectConfig();
            aidlAuthConfig.setMinFaceSize(100f);

            // 设置超时时间
            aidlAuthConfig.setTimeout(60 * 1000L);
            livenessDetector = new DefaultLivenessDetector(aidlAuthConfig);
            livenessDetector.setDetectListener(this);
            Bundle configBundle = new Bundle();
            // 设置有效区域
            configBundle.putFloat("validRegionTop", 0.15f);
            configBundle.putFloat("validRegionBottom", 0.85f);

            boolean enabled = livenessDetector.init(context.getContext(), configBundle);
            // Init is retried once; if both attempts fail the field is cleared before throwing, so
            // the next call builds a fresh detector.
            if (!enabled) {
                // 初始化失败时重试一次
                enabled = livenessDetector.init(context.getContext(), configBundle);
            }

            if (!enabled) {
                // 仍然初始化失败则抛出异常
                livenessDetector = null;
                throw new RuntimeException("Unable to init FaceLivenessDetector");
            }

            // Reset and the AIMLESS type are applied only when the detector is created, not when
            // it is reused.
            livenessDetector.reset();

            // 设置检测类型
            livenessDetector.changeDetectType(LivenessDetector.DetectType.AIMLESS);
        }
        return livenessDetector;
    }

    @Override
    public void onDetectEvent(int code, Bundle data) {

    }

    @Override
    public void onDetectResult(int code, Bundle data) {

    }

    @Override
    public void onDetectMessage(int code, Bundle data) {

    }
}
