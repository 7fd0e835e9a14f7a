/*
 * Stand-in for the Alibaba biometrics SDK's face recognition result (not served).
 */
package com.alibaba.security.biometrics.facerecognition;

public class FaceRecognitionResult {
    private final int result;
    private final float score;

    public FaceRecognitionResult(int result, float score) {
        this.result = result;
        this.score = score;
    }

    public int getResult() {
        return result;
    }

    public float getScore() {
        return score;
    }
}
