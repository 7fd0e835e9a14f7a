/*
 * Stand-in for the Alibaba biometrics SDK's per-frame detection measures (not served): what the
 * liveness detector found in one frame.
 */
package com.alibaba.security.biometrics.liveness.face;

import android.graphics.Rect;
import android.graphics.RectF;

public class DetectInfo {
    private Rect faceSize;
    private RectF position;
    private Rect leftEyeRect;
    private Rect rightEyeRect;
    private float brightness;
    private float faceQuality;
    private float staticQuality;
    private float gaussianBlur;
    private float motionBlur;
    private int checkResult;
    private boolean pitch3d;
    private float pitchScore;
    private float yawScore;
    private float mouthScore;
    private float blinkScore;
    private float landmarkScore;
    private float brightDiff;
    private float backHightlight;
    private float faceSpeed;

    public Rect getFaceSize() { return faceSize; }
    public void setFaceSize(Rect faceSize) { this.faceSize = faceSize; }
    public RectF getPosition() { return position; }
    public void setPosition(RectF position) { this.position = position; }
    public void setLeftEyeRect(Rect leftEyeRect) { this.leftEyeRect = leftEyeRect; }
    public void setRightEyeRect(Rect rightEyeRect) { this.rightEyeRect = rightEyeRect; }
    public float getBrightness() { return brightness; }
    public void setBrightness(float brightness) { this.brightness = brightness; }
    public float getFaceQuality() { return faceQuality; }
    public void setFaceQuality(float faceQuality) { this.faceQuality = faceQuality; }
    public float getStaticQuality() { return staticQuality; }
    public void setStaticQuality(float staticQuality) { this.staticQuality = staticQuality; }
    public float getGaussianBlur() { return gaussianBlur; }
    public float getMotionBlur() { return motionBlur; }
    public int getCheckResult() { return checkResult; }
    public void setCheckResult(int checkResult) { this.checkResult = checkResult; }
    public boolean isPitch3d() { return pitch3d; }
    public void setPitch3d(boolean pitch3d) { this.pitch3d = pitch3d; }
    public float getPitchScore() { return pitchScore; }
    public void setPitchScore(float pitchScore) { this.pitchScore = pitchScore; }
    public float getYawScore() { return yawScore; }
    public void setYawScore(float yawScore) { this.yawScore = yawScore; }
    public float getMouthScore() { return mouthScore; }
    public void setMouthScore(float mouthScore) { this.mouthScore = mouthScore; }
    public float getBlinkScore() { return blinkScore; }
    public void setBlinkScore(float blinkScore) { this.blinkScore = blinkScore; }
    public float getLandmarkScore() { return landmarkScore; }
    public void setLandmarkScore(float landmarkScore) { this.landmarkScore = landmarkScore; }
    public float getBrightDiff() { return brightDiff; }
    public void setBrightDiff(float brightDiff) { this.brightDiff = brightDiff; }
    public float getBackHightlight() { return backHightlight; }
    public void setBackHightlight(float backHightlight) { this.backHightlight = backHightlight; }
    public float getFaceSpeed() { return faceSpeed; }
    public void setFaceSpeed(float faceSpeed) { this.faceSpeed = faceSpeed; }
}
