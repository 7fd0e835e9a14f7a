/*
 * Stand-in for the Alibaba biometrics SDK's camera frame with its detection result (not served).
 */
package com.alibaba.security.biometrics.liveness.face;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

public abstract class FaceFrame {
    protected DetectInfo detectInfo;
    private final Bundle exts = new Bundle();

    public DetectInfo getDetectInfo() {
        return detectInfo;
    }

    public void setDetectInfo(DetectInfo detectInfo) {
        this.detectInfo = detectInfo;
    }

    public Bundle getExts() {
        return exts;
    }

    public boolean hasFace() {
        return facesDetected() > 0;
    }

    public Rect getFaceSize() {
        return detectInfo == null ? null : detectInfo.getFaceSize();
    }

    public abstract byte[] getImageData();

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    public abstract int getImageAngle();

    public abstract byte[] getCroppedFaceImageData();

    public abstract byte[] getCroppedFaceImageData(int width);

    public abstract byte[] getCroppedFaceImageData(Rect rect);

    public abstract byte[] getCroppedFaceImageData(int width, Rect rect);

    public abstract int facesDetected();

    public abstract RectF getFacePos();

    public abstract float getFaceQuality();
}
