/*
 * Decides whether the device can run camera-based detection by checking, in order: NEON support,
 * the primary CPU ABI, x86 opt-in through the options bundle, camera permission, and a camera
 * facing the needed way. The first failed check sets its own errorCode and ends the chain.
 * getErrorCode reports that code after isSupported returns.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.util.LogUtil;

/**
 * 设备检查器
 */
public class CameraDeviceChecker implements DeviceChecker {
    public Context context;
    /**
     * Code of the last failed check, or 0 after a call in which every check passed.
     */
    public int errorCode;

    public CameraDeviceChecker(Context context) {
        this.context = context;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public boolean isSupported(Bundle options) {
        return checkDevice(options);
    }

    private boolean checkDevice(Bundle options) {
        // Reset so that a code from an earlier call does not survive a passing check.
        errorCode = 0;
        boolean result = false;

        if (!CpuUtil.supportNeon()) {
            errorCode = 170;
            LogUtil.i("!supportNEON()" + errorCode);
        } else {
            LogUtil.d("Build.CPU_ABI:" + Build.CPU_ABI + ", Build.CPU_ABI2:" + Build.CPU_ABI2);
            if (!"armeabi-v7a".equalsIgnoreCase(Build.CPU_ABI) && !"armeabi".equalsIgnoreCase(Build.CPU_ABI) && !"x86".equalsIgnoreCase(Build.CPU_ABI) && !"arm64-v8a".equalsIgnoreCase(Build.CPU_ABI)) {
                errorCode = 154;
            } else {
                // A null bundle counts as no x86 opt-in, so an x86 device then fails with the same
                // code as an unlisted ABI.
                boolean isSupportX86 = options != null ? options.getBoolean("KEY_SUPPORT_X86", false) : false;
                if (!isSupportX86 && CpuUtil.isX86()) {
                    errorCode = 154;
                } else if (!this.hasCameraPermission()) {
                    errorCode = 102;
                } else if (!this.hasCamera(DisplayUtil.isRotationMode())) {
                    errorCode = 103;
                } else {
                    result = true;
                }
            }
        }

        LogUtil.i("check mErrorCode:" + this.errorCode);
        return result;
    }

    /**
     * Returns true at the first camera whose facing matches: back (0) when checkBackCamera is set,
     * front (1) when it is not. Cameras whose info cannot be read are skipped. A failure while
     * counting cameras leaves the count at 0, so the result is false.
     */
    public boolean hasCamera(boolean checkBackCamera) {
        LogUtil.d("checkBackCamera=" + checkBackCamera);
        int n = 0;

        try {
            if (Integer.parseInt(Build.VERSION.SDK) > 8) {
                n = Camera.getNumberOfCameras();
            }
        } catch (Throwable t) {
            LogUtil.e(t.toString());
        }

        for (int i = 0; i < n; ++i) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (!checkBackCamera && info.facing == 1) {
                    return true;
                }

                if (checkBackCamera && info.facing == 0) {
                    return true;
                }
            } catch (Throwable ignored) {
                // skip cameras whose info cannot be read
            }
        }
        return false;
    }

    public boolean hasCameraPermission() {
        // Treats a result of 0 from PermissionUtil as granted.
        return PermissionUtil.checkPermission(this.context, "android.permission.CAMERA") == 0;
    }
}
