/*
 * Stand-in for the Alibaba biometrics SDK's detector factory (not served): the session's detector,
 * with DetectConfig's time limit for one step (shorter than the session's), and its action source (two
 * actions are paired, one of the eyes or mouth with one of the head; other counts are drawn at random).
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

public final class DetectorFactory {
    private DetectorFactory() {
    }

    public static LivenessDetector createDetector(FaceParamsHelper paramsHelper) {
        return new DefaultLivenessDetector(new DetectConfig());
    }

    public static ActionSource createActionSource(FaceParamsHelper paramsHelper) {
        if (paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2) == 2) {
            return new PairActionGenerator();
        }
        return new RandomActionGenerator();
    }
}
