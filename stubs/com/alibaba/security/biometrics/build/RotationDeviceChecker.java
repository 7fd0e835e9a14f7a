/*
 * Stand-in for the Alibaba biometrics SDK's device checker in rotation (back-camera) mode (not
 * served): the camera check, which asks for a back camera while rotation mode is on.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;

public class RotationDeviceChecker extends CameraDeviceChecker {
    public RotationDeviceChecker(Context context) {
        super(context);
    }
}
