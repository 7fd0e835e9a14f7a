/*
 * Stand-in for the Qiniu RTC SDK's source.CameraSource (the tree also names it capture.CameraCapturer): the
 * device's camera (android.hardware.Camera; under Robolectric its shadow) as a video source, with the controls the
 * engine offers. Frames of a started capture go through the engine's impl.VideoProcessor.
 */
package com.qiniu.droid.rtc.source;

import android.content.Context;
import android.hardware.Camera;

import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.impl.RtcErrorListener;
import com.qiniu.droid.rtc.impl.RtcException;
import com.qiniu.droid.rtc.impl.VideoProcessor;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.PeerConnectionFactory;

public class CameraSource extends VideoSourceBase {
    private static final String TAG = "RTCCameraSource";

    private final RtcErrorListener listener;
    private QNRTCSetting.CAMERA_FACING_ID facing;
    private Camera camera;
    private VideoProcessor processor;
    private QNSurfaceView previewWindow;
    private boolean mirror;
    private boolean previewEnabled = true;

    public CameraSource(Context context, PeerConnectionFactory factory, RtcErrorListener listener,
                        EglBase.Context eglContext, QNRTCSetting.CAMERA_FACING_ID facing) {
        super(context, factory, eglContext);
        this.listener = listener;
        this.facing = facing;
    }

    public void setCaptureProcessor(VideoProcessor processor) {
        this.processor = processor;
    }

    public void setPreviewWindow(QNSurfaceView window) {
        previewWindow = window;
    }

    public synchronized void startCapture(QNVideoFormat format) {
        if (camera != null) {
            return;
        }
        int id = findCamera(facing);
        try {
            camera = Camera.open(id < 0 ? 0 : id);
            Camera.Parameters parameters = camera.getParameters();
            if (format != null) {
                parameters.setPreviewSize(format.getWidth(), format.getHeight());
            }
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (RuntimeException e) {
            camera = null;
            Logging.e(TAG, "can't open the camera: " + e);
            listener.onError(new RtcException(20501, "camera open failed: " + e.getMessage()));
            return;
        }
        if (processor != null) {
            processor.start();
        }
    }

    public synchronized void stopCapture() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
        if (processor != null) {
            processor.release();
        }
    }

    /** Turns to the other camera, if the device has one facing the other way. */
    public void switchCamera(QNCameraSwitchResultCallback callback) {
        QNRTCSetting.CAMERA_FACING_ID other = facing == QNRTCSetting.CAMERA_FACING_ID.FRONT
                ? QNRTCSetting.CAMERA_FACING_ID.BACK : QNRTCSetting.CAMERA_FACING_ID.FRONT;
        if (findCamera(other) < 0) {
            if (callback != null) {
                callback.onCameraSwitchError("No camera facing " + other.name().toLowerCase());
            }
            return;
        }
        boolean capturing;
        synchronized (this) {
            capturing = camera != null;
        }
        if (capturing) {
            stopCapture();
        }
        facing = other;
        if (capturing) {
            startCapture(null);
        }
        if (callback != null) {
            callback.onCameraSwitchDone(facing == QNRTCSetting.CAMERA_FACING_ID.FRONT);
        }
    }

    private static int findCamera(QNRTCSetting.CAMERA_FACING_ID wanted) {
        int want = wanted == QNRTCSetting.CAMERA_FACING_ID.FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == want) {
                return i;
            }
        }
        return -1;
    }

    private synchronized Camera.Parameters parameters() {
        return camera == null ? null : camera.getParameters();
    }

    private synchronized void apply(Camera.Parameters parameters) {
        if (camera != null) {
            camera.setParameters(parameters);
        }
    }

    public int getMaxExposureCompensation() {
        Camera.Parameters parameters = parameters();
        return parameters == null ? 0 : parameters.getMaxExposureCompensation();
    }

    public int getMinExposureCompensation() {
        Camera.Parameters parameters = parameters();
        return parameters == null ? 0 : parameters.getMinExposureCompensation();
    }

    public void setExposureCompensation(int value) {
        Camera.Parameters parameters = parameters();
        if (parameters != null) {
            parameters.setExposureCompensation(value);
            apply(parameters);
        }
    }

    /** The highest zoom step, 0 without zoom. */
    public int getMaxZoom() {
        Camera.Parameters parameters = parameters();
        return parameters == null || !parameters.isZoomSupported() ? 0 : parameters.getMaxZoom();
    }

    /** The zoom steps as ratios (1.0 = no zoom). */
    public List<Float> getZooms() {
        List<Float> zooms = new ArrayList<>();
        Camera.Parameters parameters = parameters();
        if (parameters != null && parameters.isZoomSupported() && parameters.getZoomRatios() != null) {
            for (Integer ratio : parameters.getZoomRatios()) {
                zooms.add(ratio / 100f);
            }
        }
        return zooms;
    }

    public void setZoom(float zoom) {
        Camera.Parameters parameters = parameters();
        if (parameters == null || !parameters.isZoomSupported() || parameters.getZoomRatios() == null) {
            return;
        }
        List<Integer> ratios = parameters.getZoomRatios();
        int index = 0;
        for (int i = 0; i < ratios.size(); i++) {
            if (ratios.get(i) <= zoom * 100) {
                index = i;
            }
        }
        parameters.setZoom(index);
        apply(parameters);
    }

    /** Focuses on the point (x, y) of a preview of the given size. */
    public void manualFocus(float x, float y, int width, int height) {
        Camera.Parameters parameters = parameters();
        if (parameters == null || parameters.getMaxNumFocusAreas() == 0 || width <= 0 || height <= 0) {
            return;
        }
        int cx = (int) (x / width * 2000 - 1000);
        int cy = (int) (y / height * 2000 - 1000);
        android.graphics.Rect area = new android.graphics.Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                Math.min(1000, cx + 100), Math.min(1000, cy + 100));
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(area, 1000));
        parameters.setFocusAreas(areas);
        apply(parameters);
    }

    public boolean turnLightOn() {
        return setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean turnLightOff() {
        return setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private boolean setFlash(String mode) {
        Camera.Parameters parameters = parameters();
        if (parameters == null || parameters.getSupportedFlashModes() == null
                || !parameters.getSupportedFlashModes().contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        apply(parameters);
        return true;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        if (previewWindow != null) {
            previewWindow.setMirror(mirror);
        }
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    @Override
    protected void dispose() {
        stopCapture();
        super.dispose();
    }
}
