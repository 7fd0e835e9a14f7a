/*
 * Stand-in for the Alibaba biometrics SDK's face-detection result (not served).
 */
package com.alibaba.security.biometrics.face;

import android.graphics.Rect;
import android.graphics.RectF;

public class FaceDetectResult {
    public float faceQuality;
    public float brightness;
    public float gaussianBlur;
    public int imageWidth;
    public int imageHeight;
    public float pitchScore;
    public float yawScore;
    public float mouthScore;
    public float blinkScore;
    public float landmarkScore;
    public float brightDiff;
    public float backHightLight;
    public float faceSpeed;
    public int facesDetected;
    public RectF facePosition;
    public Rect faceSize;
    public int checkResult;
    public boolean success;
    public byte[] bestImageData;
    public int[] errors;

    public void setFaceQuality(float faceQuality) { this.faceQuality = faceQuality; }
    public void setBrightness(float brightness) { this.brightness = brightness; }
    public void setGaussianBlur(float gaussianBlur) { this.gaussianBlur = gaussianBlur; }
    public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }
    public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
    public void setPitchScore(float pitchScore) { this.pitchScore = pitchScore; }
    public void setYawScore(float yawScore) { this.yawScore = yawScore; }
    public void setMouthScore(float mouthScore) { this.mouthScore = mouthScore; }
    public void setBlinkScore(float blinkScore) { this.blinkScore = blinkScore; }
    public void setLandmarkScore(float landmarkScore) { this.landmarkScore = landmarkScore; }
    public void setBrightDiff(float brightDiff) { this.brightDiff = brightDiff; }
    public void setBackHightLight(float backHightLight) { this.backHightLight = backHightLight; }
    public void setFaceSpeed(float faceSpeed) { this.faceSpeed = faceSpeed; }
    public void setFacesDetected(int facesDetected) { this.facesDetected = facesDetected; }
    public void setFacePosition(RectF facePosition) { this.facePosition = facePosition; }
    public void setFaceSize(Rect faceSize) { this.faceSize = faceSize; }
    public void setCheckResult(int checkResult) { this.checkResult = checkResult; }
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public void setBestImageData(byte[] bestImageData) { this.bestImageData = bestImageData; }
    public void setErrors(int[] errors) { this.errors = errors; }
}
