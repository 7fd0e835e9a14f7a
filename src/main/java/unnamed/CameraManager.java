/*
 * Owns one legacy android.hardware.Camera for the capture screen and reports failures through a
 * ResultCallback. The constructor keeps only the application context, screen size and a
 * CameraConfigurator. createPreviewCallback then builds the frame detector that open installs and
 * requestPreviewFrame uses. open obtains a camera through openCamera(-1), sets display orientation
 * and the preview surface, applies the configurator and attaches the detector. startPreview and
 * releaseCamera toggle the shared previewing flag around starting the preview and the
 * stop-and-release sequence, and every failure inside open is sent as code -11 through
 * notifyError.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.tools.CameraGlobalDataUtils;
import com.webank.mbank.ocr.ui.CaptureActivity;
import com.webank.normal.tools.WLogger;

import java.lang.ref.WeakReference;

public class CameraManager {
    public static final String TAG = "tt";
    /**
     * Volatile so isPreviewing sees writes from other threads. startPreview tests it to avoid a
     * second camera.startPreview, and releaseCamera clears it.
     */
    public volatile boolean previewing = false;
    /**
     * Null until open succeeds and again after releaseCamera. open does nothing while it is
     * non-null, and the preview, flash and release methods skip their work while it is null.
     */
    public Camera camera;
    public com.webank.mbank.ocr.camera.CardDetectionController previewCallback;
    /**
     * Filled by openCamera for the camera it chose and read by updateDisplayOrientation, which
     * therefore must run after openCamera.
     */
    public Camera.CameraInfo cameraInfo;
    public Context appContext;
    public ResultCallback callback;
    /**
     * One holder is reused for every error. Each notifyError overwrites its code and message
     * before calling back, so a callback that keeps the reference sees later errors too.
     */
    public ResultHolder result;
    public CameraConfigurator cameraConfig;
    public Point screenSize;




    /**
     * activity.get() is dereferenced at once, so the activity must still be reachable here. Only
     * its application context is kept afterwards.
     */
    public CameraManager(WeakReference<CaptureActivity> activity, ResultCallback callback, boolean fullScreenOcr) {
        WLogger.d(TAG, "CameraManager: ");
        appContext = activity.get().getApplicationContext();
        screenSize = CameraGlobalDataUtils.getInstance(appContext).getRealDisplaySize();
        cameraConfig = new CameraConfigurator(appContext,screenSize,fullScreenOcr);
        result = new ResultHolder();
        this.callback = callback;
    }

    public static Display getDisplay(Context context) {
        WindowManager wmr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return wmr.getDefaultDisplay();
    }

    /**
     * Unknown rotation values fall back to 0 degrees, the same as ROTATION_0.
     */
    public static int rotationToDegrees(int rotation) {
        switch (rotation) {
        case Surface.ROTATION_0:
            return 0;
        case Surface.ROTATION_90:
            return 90;
        case Surface.ROTATION_180:
            return 180;
        case Surface.ROTATION_270:
            return 270;
        default:
            return 0;
        }
    }

    /**
     * Opens the requested camera with Camera.open(cameraId), if one exists.
     *
     * @param cameraId camera ID of the camera to use. A negative or out-of-range
     * value picks the first back-facing camera
     * @return handle to {@link android.hardware.Camera} that was opened, or null
     */
    public final Camera openCamera(int cameraId) {
        this.cameraInfo = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        Camera mCamera = null;
        if (numCameras <= 0) {
            return null;
        }
        // With a single camera the requested id is ignored, and camera 0 is opened whichever way
        // it faces.
        if (1 == numCameras) {
            mCamera = Camera.open(0);
            Camera.getCameraInfo(0, cameraInfo);
        } else {
            if (cameraId >= 0 && cameraId < numCameras) {
                mCamera = Camera.open(cameraId);
                Camera.getCameraInfo(cameraId, cameraInfo);
            } else {
                // Scans in id order for the first back-facing camera. With a front camera at 0 and
                // a back one at 1, id 1 is opened and cameraInfo keeps its data. If none faces
                // back, null is returned and cameraInfo holds the last camera's info.
                int i = 0;
                while (i < numCameras) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mCamera = Camera.open(i);
                        WLogger.i(TAG, "打开相机成功");
                        break;
                    }
                    i++;
                }
            }
        }
        return mCamera;
    }

    public CameraConfigurator getCameraConfig() {
        return cameraConfig;
    }

    /**
     * The handler reaches the detector only while a camera is open, and previewCallback must
     * already have been created by then.
     */
    public void requestPreviewFrame(Handler callback) {
        if (camera != null) {
            previewCallback.setPreviewHandler(callback);
        }
    }

    /**
     * Writes into the shared ResultHolder, then calls back synchronously on the calling thread.
     * With no callback the error is only recorded in the holder.
     */
    public final void notifyError(int code, String message) {
        result.setCode(code);
        result.setMessage(message);
        if(this.callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Opens the camera and starts showing its preview on the given surface.
     */
    public synchronized void open(SurfaceHolder surfaceHolder) {
        // An already open camera is kept as is. The method is synchronized with releaseCamera, so
        // opening and releasing don't interleave. camera.startPreview is not called here;
        // startPreview does that.
        if (null == camera) {
            try {
                camera = openCamera(-1);
                if(camera == null) {
                    notifyError(-11,"Open Camera error:camera is null ");
                    return;
                }
                // Orientation comes first because it reads the cameraInfo that openCamera just
                // filled.
                updateDisplayOrientation();
                camera.setPreviewDisplay(surfaceHolder);

                Camera.Parameters parameters = null;
                // Nested so that a parameters failure gets its own message instead of the generic
                // one below.
                try {
                    parameters = camera.getParameters();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    notifyError(-11,"get Camera.Parameters error:parameters is null ");
                    return;
                }
                cameraConfig.configure(parameters, camera);
                // Frames go to whatever previewCallback holds. If createPreviewCallback has not
                // run, null is passed and no frames are delivered.
                camera.setPreviewCallback(previewCallback);
                WLogger.d(TAG, "setDesiredCameraParameters end");
            } catch (Exception e) {
                // Any other failure releases the opened camera and nulls the field; the finally
                // keeps it null even if release throws, so a later open can retry.
                if (camera != null) {
                    try {
                        camera.release();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        camera = null;
                    }
                }
                notifyError(-11,"Open Camera error: "+e.toString());
                e.printStackTrace();
            }
        }
    }

    public void createPreviewCallback(WeakReference<CaptureActivity> activity,boolean fullScreenOcr) {
        previewCallback = new com.webank.mbank.ocr.camera.CardDetectionController(activity,fullScreenOcr);
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public com.webank.mbank.ocr.camera.CardDetectionController getPreviewCallback() {
        return previewCallback;
    }

    /**
     * Runs only with an open camera that is not yet previewing. The flag is set after the attempt
     * even when camera.startPreview throws, so a repeat call does nothing until releaseCamera
     * clears it.
     */
    public void startPreview() {
        WLogger.d(TAG, "startPreview ---------");
        if (null != camera && !previewing) {
            try {
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            previewing = true;
        }
    }

    /**
     * Read-modify-write of the camera parameters. A RuntimeException from getting or setting them
     * is only logged.
     */
    public void turnOnFlash() {
        if (null != camera) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                WLogger.w(TAG, "Could not set flash mode: " + e);
            }
        }
    }

    public void turnOffFlash() {
        if (null != camera) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                WLogger.w(TAG, "Could not set flash mode: " + e);
            }
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * 
     * Close camera
     */
    public synchronized void releaseCamera() {
        // The callback is detached before stopPreview so no more frames reach the detector during
        // teardown. On an exception the camera is still released and nulled.
        if (camera != null) {
            try {
                setPreviewing(false);
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
                camera.release();
                camera = null;
            }
        }
    }
    
    /**
     * Needs cameraInfo from openCamera and an open camera. getOrientation gives a Surface rotation
     * constant, converted to degrees. Back camera, sensor 90, device at ROTATION_90: (90 - 90 +
     * 360) % 360 = 0. Front camera, sensor 270, at ROTATION_0: 270 % 360 = 270, then (360 - 270) %
     * 360 = 90. The value goes to the SDK singleton before the camera.
     */
    public final void updateDisplayOrientation() {

        int sensorOrientation = cameraInfo.orientation;
        int deviceOrientation = rotationToDegrees(getDisplay(appContext).getOrientation());
        int result;
        // CameraInfo.Orientation is the angle relative to the natural
        // orientation of the device.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (sensorOrientation + deviceOrientation) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (sensorOrientation - deviceOrientation + 360) % 360;
        }

        WLogger.d(TAG, "camera.setDisplayOrientation(result) " + result);
        WbCloudOcrSDK.getInstance().setOrientation(result);
        camera.setDisplayOrientation(result);
    }

    /**
     * Receives the manager's shared ResultHolder on each error.
     */
    public interface ResultCallback {
        void onResult(ResultHolder rest);
    }

    /**
     * Inner, non-static class, so each instance belongs to a CameraManager. code stays 0 and
     * message null until notifyError writes them.
     */
    public class ResultHolder {
        public int code = 0;
        public String message = null;
        public int getCode(){
            return code;
        }

        public void setCode(int code){
            this.code = code;
        }
        public void setMessage(String message){
            this.message = message;
        }
        public String getMessage(){
            return message;
        }
    }
}
