/*
 * Stand-in for the Alibaba biometrics SDK's display helper (not served): whether the session films
 * with the back camera (rotation mode, set by a back-camera configuration) and the angle by which
 * the camera's frames are turned.
 */
package com.alibaba.security.biometrics.face.auth.util;

public final class DisplayUtil {
    private static boolean rotationMode;
    private static int rotationAngle;

    private DisplayUtil() {
    }

    public static boolean isRotationMode() {
        return rotationMode;
    }

    public static void setBackCameraConfig(String config) {
        rotationMode = config != null && !config.isEmpty();
    }

    public static int getRotationAngle() {
        return rotationAngle;
    }

    public static void setRotationAngle(int angle) {
        rotationAngle = angle;
    }
}
