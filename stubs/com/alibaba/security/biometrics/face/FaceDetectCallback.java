/*
 * Stand-in for the Alibaba biometrics SDK's face-detection callback (not served): a callback that
 * also takes each detected frame.
 */
package com.alibaba.security.biometrics.face;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;

public interface FaceDetectCallback extends AuthContext.AuthCallback {
    void onFaceDetected(AuthContext context, FaceDetectResult result, FaceFrame frame);
}
