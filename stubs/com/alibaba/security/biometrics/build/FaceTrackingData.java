/*
 * Stand-in for the Alibaba biometrics SDK's face tracker output for one frame (not served): the face
 * box and landmarks in the turned frame's coordinates (landmarks as x,y pairs; points 4 to 7 outline
 * the left eye, 8 to 11 the right one), and the frame's measures.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.Rect;

public class FaceTrackingData {

    public enum CheckResult {
        OK(0), NO_FACE(1), DARK(2);

        private final int value;

        CheckResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public boolean hasFace;
    public Rect faceRect = new Rect();
    public float[] landmarks = new float[24];
    public float brightness;
    public float faceQuality;
    public float staticQuality;
    public float pitchScore;
    public float yawScore;
    public float mouthScore;
    public float blinkScore;
    public float landmarkScore;
    public float brightDiff;
    public float backHighlight;
    public float faceSpeed;
    public CheckResult checkResult = CheckResult.NO_FACE;

    public CheckResult getCheckResult() {
        return checkResult;
    }
}
