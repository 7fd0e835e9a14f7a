/*
 * Stand-in for the Alibaba biometrics SDK's liveness detector contract (not served). The detector
 * reports each frame to its listener and, when the frame shows the awaited action, asks the listener
 * for the next one.
 */
package com.alibaba.security.biometrics.liveness.face;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;

import java.util.List;

public interface LivenessDetector {

    enum DetectType {
        NONE(-1), DONE(0), AIMLESS(1), KEEP_STILL(2), BLINK(3), MOUTH(4), POS_PITCH(5), POS_YAW_LEFT(6),
        POS_YAW_RIGHT(7), POS_YAW(8), POS_PITCH_UP(9), POS_PITCH_DOWN(10), BLINK_STILL(11), MOUTH_STILL(12),
        YAW_STILL(13), PITCH_STILL(14);

        private final int value;

        DetectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum DetectFailedType {
        UNKNOWN(-1), TIMEOUT(1);

        private final int value;

        DetectFailedType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    interface DetectListener {
        void onFrameDetected(long time, FaceFrame frame);

        void onMessage(int code, Bundle data);

        default DetectType onDetectSuccess(FaceFrame frame, DetectType type) {
            return getNextDetectType(frame, type);
        }

        default DetectType getNextDetectType(FaceFrame frame, DetectType type) {
            return null;
        }

        default void onDetectFailed(int failedType, Bundle data) {
        }

        default void onDetectStart() {
        }

        default void onDetectStop() {
        }

        default void onDetectEnd() {
        }

        default void onError(int code, Bundle data) {
        }

        default void onStateMessage(int code) {
        }

        default void onDetectEvent(int code, Bundle data) {
        }

        default void onDetectResult(int code, Bundle data) {
        }

        default void onDetectMessage(int code, Bundle data) {
        }
    }

    void setDetectListener(DetectListener listener);

    boolean init(Context context, Bundle config);

    void reset();

    void changeDetectType(DetectType type);

    boolean doDetect(byte[] data, int width, int height, int angle);

    boolean doDetect(byte[] data, int width, int height, int angle, Bundle params);

    List<FaceFrame> getValidFrame();

    byte[] getOriginImage();

    byte[] getQualityImage();

    byte[] getGlobalImage();

    byte[] getLocalImage();

    Rect getImageFaceSize();

    void release();
}
