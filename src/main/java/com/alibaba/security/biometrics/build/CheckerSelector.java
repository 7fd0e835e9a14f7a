/*
 * Picks a DeviceChecker once, at construction, from the rotation-mode flag and forwards both calls
 * to it. The mode therefore stays fixed for the lifetime of this object, and errors come from
 * whichever checker was chosen.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;

/**
 * 根据不同采集模式选择出一种有效的检查器
 */
public class CheckerSelector implements DeviceChecker {

    public DeviceChecker checker;

    public CheckerSelector(Context context) {
        final boolean rotationModeOn = DisplayUtil.isRotationMode();
        if (rotationModeOn) {
            checker = new RotationDeviceChecker(context);
        } else {
            checker = new CameraDeviceChecker(context);
        }
    }

    @Override
    public boolean isSupported(Bundle options) {
        return checker.isSupported(options);
    }

    @Override
    public int getErrorCode() {
        return checker.getErrorCode();
    }
}
