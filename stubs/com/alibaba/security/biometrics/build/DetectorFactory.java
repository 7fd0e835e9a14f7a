/*
 * Stand-in for the Alibaba biometrics SDK's detector factory (not served): the session's detector,
 * with the session's time limit, and its action source (two actions are paired, one of the eyes or
 * mouth with one of the head; other counts are drawn at random).
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.face.auth.Setting;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

public final class DetectorFactory {
    private DetectorFactory() {
    }

    public static LivenessDetector createDetector(FaceParamsHelper paramsHelper) {
        DetectConfig config = new DetectConfig();
        config.setTimeout(paramsHelper.getParams().getInt("K_TIMEOUT", Setting.DEFAULT_TIMEOUT) * 1000L);
        return new DefaultLivenessDetector(config);
    }

    public static ActionSource createActionSource(FaceParamsHelper paramsHelper) {
        if (paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2) == 2) {
            return new PairActionGenerator();
        }
        return new RandomActionGenerator();
    }
}
