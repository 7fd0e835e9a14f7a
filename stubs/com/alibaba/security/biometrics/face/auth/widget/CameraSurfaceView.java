/*
 * Stand-in for the Alibaba biometrics SDK's camera preview view (not served): shows the camera
 * that CameraMgr opens and hands each preview frame to its listener.
 */
package com.alibaba.security.biometrics.face.auth.widget;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.security.biometrics.face.auth.camera.CameraMgr;
import com.alibaba.security.biometrics.util.LogUtil;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PreviewListener {
        void onPreviewFrame(byte[] data, Camera camera);

        void onSurfaceChanged(int width, int height);
    }

    private PreviewListener listener;

    public CameraSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setPreviewListener(PreviewListener listener) {
        this.listener = listener;
    }

    /** False when the device has no camera for the session. */
    public boolean startPreview() {
        Camera camera = CameraMgr.getInstance().open();
        if (camera == null) {
            return false;
        }
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            LogUtil.e(e);
        }
        camera.setPreviewCallback(listener::onPreviewFrame);
        camera.startPreview();
        listener.onSurfaceChanged(CameraMgr.getInstance().getPreviewWidth(), CameraMgr.getInstance().getPreviewHeight());
        return true;
    }

    public void stopPreview() {
        CameraMgr.getInstance().close();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (listener != null) {
            listener.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
