/*
 * Stand-in for the Alibaba biometrics SDK's camera manager (not served), over the device's camera:
 * the front camera (the back one in rotation mode), its preview size, and the angle of its frames.
 */
package com.alibaba.security.biometrics.face.auth.camera;

import android.hardware.Camera;

import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;

@SuppressWarnings("deprecation")
public final class CameraMgr {
    private static final CameraMgr INSTANCE = new CameraMgr();
    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    private CameraMgr() {
    }

    public static CameraMgr getInstance() {
        return INSTANCE;
    }

    /** The opened camera, or null when the device has none facing the way the session needs. */
    public synchronized Camera open() {
        if (camera != null) {
            return camera;
        }
        int facing = DisplayUtil.isRotationMode() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                camera = Camera.open(id);
                Camera.Size size = camera.getParameters().getPreviewSize();
                previewWidth = size.width;
                previewHeight = size.height;
                DisplayUtil.setRotationAngle(info.orientation);
                return camera;
            }
        }
        return null;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
