/*
 * Wraps one camera frame and its face-tracking output as a FaceFrame, copying the tracking values
 * into a DetectInfo when the frame is built. The constructor normalizes the face box against the
 * rotated frame size, widens both eye boxes by one eighth of their larger side, and copies the
 * quality and pose scores. The getters then answer from the stored buffer, size and angle, and
 * from that DetectInfo. A null tracking result still yields an empty DetectInfo and a face count
 * of 0.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alibaba.security.biometrics.liveness.face.DetectInfo;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;
import com.alibaba.security.biometrics.util.LogUtil;

public class CapturedFaceFrame extends FaceFrame {
    public FaceTrackingData trackingData;
    public byte[] imageData;
    public int imageWidth;
    public int imageHeight;
    public int imageAngle;

    public CapturedFaceFrame(FaceTrackingData _trackingData, byte[] _imageData, int width, int height, int angle) {
        this.trackingData = _trackingData;
        this.imageData = _imageData;
        this.imageWidth = width;
        this.imageHeight = height;
        this.imageAngle = angle;
        // frame size as seen after applying the rotation
        int rotatedWidth;
        int rotatedHeight;
        // For 90 or 270 the sides swap, e.g. 640x480 at angle 90 gives rotatedWidth 480 and
        // rotatedHeight 640; any other angle, including 180, keeps them as they are.
        if (angle != 90 && angle != 270) {
            rotatedWidth = width;
            rotatedHeight = height;
        } else {
            rotatedHeight = width;
            rotatedWidth = height;
        }

        // DetectInfo is installed before the null check so getFacePos and getFaceQuality have an
        // object to read even when there is no tracking data.
        setDetectInfo(new DetectInfo());
        if (_trackingData == null) return;

        Rect faceRect = _trackingData.faceRect;
        LogUtil.d("faceSize=" + _trackingData.faceRect);
        detectInfo.setFaceSize(_trackingData.faceRect);
        RectF position = new RectF();
        // Coordinates become fractions of the rotated frame, e.g. faceRect.left 120 over
        // rotatedWidth 480 gives 0.25; if either side is 1 or less the RectF stays all zeros,
        // which also avoids dividing by zero.
        if (rotatedWidth > 1 && rotatedHeight > 1) {
            position.left = (float) faceRect.left / (float) rotatedWidth;
            position.right = (float) faceRect.right / (float) rotatedWidth;
            position.top = (float) faceRect.top / (float) rotatedHeight;
            position.bottom = (float) faceRect.bottom / (float) rotatedHeight;
        }
        detectInfo.setPosition(position);
        LogUtil.d("facePosition=" + position);
        Rect leftEyeRect = new Rect();
        // The eye box sides come straight from landmark array entries 8, 12, 11 and 15, truncated
        // to int.
        leftEyeRect.left = (int) _trackingData.landmarks[8];
        leftEyeRect.right = (int) _trackingData.landmarks[12];
        leftEyeRect.top = (int) _trackingData.landmarks[11];
        leftEyeRect.bottom = (int) _trackingData.landmarks[15];
        // Pads each side by one eighth of the larger dimension, e.g. a 40x24 box gives n1 = 5 and
        // grows to 50x34, then clamps to 0 and to the unrotated imageWidth and imageHeight.
        int m1 = Math.max(leftEyeRect.width(), leftEyeRect.height());
        int n1 = m1 / 8;
        leftEyeRect.left = Math.max(0, leftEyeRect.left - n1);
        leftEyeRect.right = Math.min(this.imageWidth, leftEyeRect.right + n1);
        leftEyeRect.top = Math.max(0, leftEyeRect.top - n1);
        leftEyeRect.bottom = Math.min(this.imageHeight, leftEyeRect.bottom + n1);
        detectInfo.setLeftEyeRect(leftEyeRect);
        Rect rightEyeRect = new Rect();
        // Same padding and clamping as the left eye, using landmark entries 16, 20, 19 and 23.
        rightEyeRect.left = (int) _trackingData.landmarks[16];
        rightEyeRect.right = (int) _trackingData.landmarks[20];
        rightEyeRect.top = (int) _trackingData.landmarks[19];
        rightEyeRect.bottom = (int) _trackingData.landmarks[23];
        int m2 = Math.max(rightEyeRect.width(), rightEyeRect.height());
        int n2 = m2 / 8;
        rightEyeRect.left = Math.max(0, rightEyeRect.left - n2);
        rightEyeRect.right = Math.min(this.imageWidth, rightEyeRect.right + n2);
        rightEyeRect.top = Math.max(0, rightEyeRect.top - n2);
        rightEyeRect.bottom = Math.min(this.imageHeight, rightEyeRect.bottom + n2);
        detectInfo.setRightEyeRect(rightEyeRect);
        detectInfo.setBrightness(_trackingData.brightness);
        detectInfo.setFaceQuality(_trackingData.faceQuality);
        detectInfo.setStaticQuality(_trackingData.staticQuality);
        detectInfo.setCheckResult(_trackingData.getCheckResult().getValue());
        detectInfo.setPitch3d(true);
        detectInfo.setPitchScore(_trackingData.pitchScore);
        detectInfo.setYawScore(_trackingData.yawScore);
        detectInfo.setMouthScore(_trackingData.mouthScore);
        detectInfo.setBlinkScore(_trackingData.blinkScore);
        detectInfo.setLandmarkScore(_trackingData.landmarkScore);
        detectInfo.setBrightDiff(_trackingData.brightDiff);
        detectInfo.setBackHightlight(_trackingData.backHighlight);
        detectInfo.setFaceSpeed(_trackingData.faceSpeed);
        LogUtil.d("backHightlight=" + _trackingData.backHighlight);
    }


    @Override
    public byte[] getImageData() {
        return this.imageData;
    }

    @Override
    public int getImageWidth() {
        return this.imageWidth;
    }

    @Override
    public int getImageHeight() {
        return this.imageHeight;
    }

    @Override
    public int getImageAngle() {
        return this.imageAngle;
    }

    @Override
    public byte[] getCroppedFaceImageData(int width) {
        return this.imageData;
    }

    @Override
    public byte[] getCroppedFaceImageData(Rect rect) {
        return this.imageData;
    }

    @Override
    public byte[] getCroppedFaceImageData(int width, Rect rect) {
        return this.imageData;
    }

    @Override
    public byte[] getCroppedFaceImageData() {
        return this.imageData;
    }

    @Override
    public int facesDetected() {
        // Counts at most one face: 1 when tracking data exists and reports hasFace, otherwise 0.
        return this.trackingData != null ? (this.trackingData.hasFace ? 1 :0) : 0;
    }

    @Override
    public RectF getFacePos() {
        return getDetectInfo() == null ? null : getDetectInfo().getPosition();
    }

    @Override
    public float getFaceQuality() {
        // Reads detectInfo directly, so it depends on the constructor having set it.
        return detectInfo.getFaceQuality();
    }
}
