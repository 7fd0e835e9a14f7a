/*
 * Reads a camera's parameters and the device's full screen size, picks a preview size and a
 * picture size from the camera's supported lists, then writes focus, flash, colour effect, sizes
 * and JPEG settings back to the camera. initFromCameraParameters must run before
 * setCameraParameters, because the latter reads previewResolution and pictureResolution, which
 * stay null until then. Both size searches turn the screen size to landscape, drop sizes that are
 * too small or too far off in aspect ratio, and take the size whose pixel count is nearest the
 * screen's. Flash and focus choices go through findSettableValue, which returns the first wanted
 * mode the camera lists.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.evrozo.ocr.scanner.camera.FrontLightMode;
import com.evrozo.ocr.scanner.common.WztUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 相机配置管理类
 */
public final class CameraConfigManager {

    /**
     * Used to reach the window service, the default shared preferences and the display orientation
     * helper.
     */
    public Context context;
    /**
     * Set by initFromCameraParameters; setCameraParameters overwrites x and y in place if the
     * camera applies a different preview size.
     */
    public Point previewResolution;//相机预览分辨率
    public Point screenResolution;//设备屏幕分辨率
    public Point pictureResolution;//相机拍摄图片分辨率

    public CameraConfigManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Point getPreviewResolution() {
        return previewResolution;
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public Point getPictureResolution() {
        return pictureResolution;
    }

    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point theScreenResolution = new Point();
        screenResolution = getDisplayResolution(display);//获取设备屏幕分辨率
        Logger.debug("Screen resolution: " + screenResolution);
        /** 计算预览显示的分辨率 */
        Point screenResolutionForCamera = new Point();
        screenResolutionForCamera.x = screenResolution.x;
        screenResolutionForCamera.y = screenResolution.y;
        // Forces landscape so x is the longer side, e.g. a 1080x2340 screen becomes 2340x1080;
        // candidate sizes are flipped to landscape the same way before their aspect ratios are
        // compared.
        if (screenResolution.x < screenResolution.y) {
            screenResolutionForCamera.x = screenResolution.y;
            screenResolutionForCamera.y = screenResolution.x;
        }

        previewResolution = findBestPreviewSize(parameters, screenResolutionForCamera);//相机预览分辨率
        pictureResolution = findBestPictureSize(parameters, screenResolutionForCamera);//相机拍摄分辨率
        Logger.debug("Camera picture resolution: " + pictureResolution);
        Logger.debug("Camera preview resolution: " + previewResolution);
    }

    /**
     * Counts both "on" and "torch" flash modes as lit; a null camera or null parameters gives
     * false.
     */
    public boolean isTorchOn(Camera camera) {
        boolean isOn = false;
        if (camera != null && camera.getParameters() != null) {
            String flashMode = camera.getParameters().getFlashMode();
            isOn = flashMode != null && ("on".equals(flashMode) || "torch".equals(flashMode));
        }
        return isOn;
    }

    /**
     * safeMode is fixed to false here; the change takes effect only when the edited parameters are
     * pushed back with setParameters.
     */
    public void setTorch(Camera camera, boolean newSetting) {
        Camera.Parameters parameters = camera.getParameters();
        boolean safeMode = false;
        setTorchMode(parameters, newSetting, safeMode);
        camera.setParameters(parameters);
    }

    /**
     * Picks the picture size; when the camera gives no list at all, it returns the camera's
     * current picture size.
     */
    public final Point findBestPictureSize(Camera.Parameters parameters,
                                      Point screenResolution) {
        List<Camera.Size> supportedPicturePreviewSizes = parameters
                .getSupportedPictureSizes();///获取摄像头支持的图片分辨率

        if (supportedPicturePreviewSizes == null) {
            Logger.warn("Device returned no supported picture sizes; using default");
            Camera.Size defaultSize = parameters.getPictureSize();
            return new Point(defaultSize.width, defaultSize.height);
        }

        List<Camera.Size> supportedPreviewSizes = new ArrayList<>(supportedPicturePreviewSizes);
        // Sorts by pixel count, largest first, so ties in the later nearest-size scan keep the
        // larger size and the fallback index refers to this order.
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            public int compareSizes(final Camera.Size a, final Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
            @Override
            public int compare(final Camera.Size a, final Camera.Size b) {
                return compareSizes(a, b);
            }
        });

        // The size listing is only built when the "CameraConfiguration" tag is loggable at INFO.
        if (Log.isLoggable("CameraConfiguration", Log.INFO)) {
            StringBuilder previewSizesString = new StringBuilder();
            for (Camera.Size size : supportedPreviewSizes) {
                previewSizesString.append(size.width).append('x').append(
                        size.height).append(' ');
            }
            Logger.debug("Supported picture sizes: " + previewSizesString);
        }
        final double MAX_ASPECT_DISTORTION = 0.40;
        // 640*600 = 384000 pixels is the smallest picture size kept; the preview search uses
        // 640*480 = 307200.
        final double MIN_PIXELS1 = 640 * 600;
        double screenAspectRatio = (double) screenResolution.x
                / (double) screenResolution.y;

        Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
        while (it.hasNext()) {
            Camera.Size supportedPreviewResolution = it.next();
            int realWidth = supportedPreviewResolution.width;
            int realHeight = supportedPreviewResolution.height;
            if (realWidth * realHeight < MIN_PIXELS1) {
                it.remove();
                continue;
            }

            // Flips portrait sizes to landscape before comparing ratios. On a 2340x1080 screen
            // (ratio 2.167), 4000x3000 (ratio 1.333) is 0.833 off and is removed, while 1920x1080
            // (ratio 1.778) is 0.389 off and is kept.
            boolean isCandidatePortrait = realWidth < realHeight;
            int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
            int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
            double aspectRatio = (double) maybeFlippedWidth/ (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            if (distortion > MAX_ASPECT_DISTORTION) {
                it.remove();
                continue;
            }
        }

        // 从符合条件的尺寸中找出合适的最接近的尺寸
        if (!supportedPreviewSizes.isEmpty()) {
            int centerPointPixels = screenResolution.x * screenResolution.y;
            int current = -1;
            int leastDiff = Integer.MAX_VALUE;
            for (int i = 0; i < supportedPreviewSizes.size(); i++) {
                int pixels = supportedPreviewSizes.get(i).width * supportedPreviewSizes.get(i).height;
                int diff = Math.abs(pixels - centerPointPixels);
                // 最接近的优先；超过600万像素的尺寸仅在大于屏幕像素1.5倍时可选
                if (diff < leastDiff && (pixels <= 6000000 || pixels > (int)(1.5f * centerPointPixels))) {
                    leastDiff = diff;
                    current = i;
                }
            }
            Logger.debug("picture current: " + current);// 最合适图片分辨率sizes 索引
            Camera.Size largestPreview;

            // current stays -1 only when every remaining size is above 6,000,000 pixels and not
            // above 1.5 times the screen pixels.
            if(current != -1){
                largestPreview = supportedPreviewSizes.get(current);
                Point largestSize = new Point(largestPreview.width, largestPreview.height);
                Logger.debug("Using picture size: " + largestSize);
                return largestSize;
            }

            // current == -1：没有合适的尺寸时，取排序后位于中间的分辨率来拍摄
            if(supportedPreviewSizes.size() > 0){
                // Takes the middle of the descending list, e.g. index 2 of 5 remaining sizes.
                largestPreview = supportedPreviewSizes.get(supportedPreviewSizes.size() / 2);
                Point largestSize = new Point(largestPreview.width, largestPreview.height);
                Logger.debug("Using largest suitable picture size: " + largestSize);
                return largestSize;
            }
        }

        // If there is nothing at all suitable, return current picture size
        Camera.Size defaultPreview = parameters.getPictureSize();
        Point defaultSize = new Point(defaultPreview.width, defaultPreview.height);
        Logger.debug("No suitable picture sizes, using default: " + defaultSize);
        return defaultSize;
    }

    /**
     * 获取设备屏幕尺寸
     */
    @SuppressLint("NewApi")
    public final Point getDisplayResolution(Display display) {
        Point theScreenResolution = new Point();
        DisplayMetrics dm = new DisplayMetrics();

        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics",
                    DisplayMetrics.class);
            method.invoke(display, dm);
            theScreenResolution.x = dm.widthPixels;
            theScreenResolution.y = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theScreenResolution;

    }

    /**
     * 配置相机
     */
    public void setCameraParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            Logger.warn("Device error: no camera parameters are available. Proceeding without configuration.");
            return;
        }
        Logger.debug("Initial camera parameters: " + parameters.flatten());
        if (safeMode) {
            Logger.warn("In camera config safe mode -- most settings will not be honored");
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The torch starts on or off according to the stored front-light preference.
        initializeTorch(parameters, prefs, safeMode);

        // 设置对焦
        String focusMode = findSettableValue(parameters.getSupportedFocusModes(),
                Camera.Parameters.FOCUS_MODE_AUTO);

        // Maybe selected auto-focus but not available, so fall through here:
        if (!safeMode) {
            // Auto focus is tried first; when the camera lacks it and safe mode is off, macro and
            // then EDOF are tried, and if none match, the focus mode is left unchanged.
            if (focusMode == null) {
                focusMode = findSettableValue(parameters.getSupportedFocusModes(),
                        Camera.Parameters.FOCUS_MODE_MACRO,
                        Camera.Parameters.FOCUS_MODE_EDOF);
            }
        }

        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }

        // 是否以反色扫描
        if (prefs.getBoolean("preferences_invert_scan", false)) {
            // The negative colour effect is applied only when the preference is set and the camera
            // lists EFFECT_NEGATIVE.
            String colorMode = findSettableValue(parameters.getSupportedColorEffects(),
                    Camera.Parameters.EFFECT_NEGATIVE);
            if (colorMode != null) {
                parameters.setColorEffect(colorMode);
            }
        }

        // 设置预览分辨率
        parameters.setPreviewSize(previewResolution.x, previewResolution.y);

        // 设置照片存储格式和照片质量
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);
        // Uses the size chosen by findBestPictureSize, so pictureResolution must already be set.
        parameters.setPictureSize(pictureResolution.x,pictureResolution.y);//设置图片输出分辨率
        // All edits made above are applied together in this single call.
        camera.setParameters(parameters);

        // Reads the parameters back because the camera may apply a different preview size; the
        // in-place update means holders of getPreviewResolution's Point see the applied size.
        Camera.Parameters afterParameters = camera.getParameters();
        Camera.Size afterSize = afterParameters.getPreviewSize();
        if (afterSize != null && (previewResolution.x != afterSize.width || previewResolution.y != afterSize.height)) {
            Logger.warn("Camera said it supported preview size "
                    + previewResolution.x + 'x' + previewResolution.y
                    + ", but after setting it, preview size is " + afterSize.width + 'x' + afterSize.height);
            previewResolution.x = afterSize.width;
            previewResolution.y = afterSize.height;
        }
        camera.setDisplayOrientation(WztUtils.a(context));
    }

    /**
     * The torch is on only when FrontLightMode.fromPreferences returns ON.
     */
    public final void initializeTorch(Camera.Parameters parameters, SharedPreferences prefs, boolean safeMode) {
        boolean currentSetting = FrontLightMode.fromPreferences(prefs) == FrontLightMode.ON;
        setTorchMode(parameters, currentSetting, safeMode);
    }

    /**
     * 设置闪光灯
     */
    public final void setTorchMode(Camera.Parameters parameters, boolean up, boolean safeMode){
        String flashMode;
        if (up) {
            flashMode = findSettableValue(parameters.getSupportedFlashModes(),
                    Camera.Parameters.FLASH_MODE_TORCH,
                    Camera.Parameters.FLASH_MODE_ON);
        } else {
            flashMode = findSettableValue(parameters.getSupportedFlashModes(),
                    Camera.Parameters.FLASH_MODE_OFF);
        }
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }
    }

    /**
     * 获取合适的预览分辨率
     * @param screenResolution 手机屏幕尺寸
     */
    public final Point findBestPreviewSize(Camera.Parameters parameters,
                                      Point screenResolution) {
        List<Camera.Size> supportedPreviewSizes = parameters
                .getSupportedPreviewSizes();///获取摄像头支持的预览分辨率

        if (supportedPreviewSizes == null) {
            Logger.warn("Device returned no supported preview sizes; using default");
            Camera.Size defaultSize = parameters.getPreviewSize();
            return new Point(defaultSize.width, defaultSize.height);
        }

        // Sort by size, descending
        List<Camera.Size> supportedPreviewSizes2 = new ArrayList<>(supportedPreviewSizes);
        Collections.sort(supportedPreviewSizes2, new Comparator<Camera.Size>() {
            public int compareSizes(final Camera.Size a, final Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
            @Override
            public int compare(final Camera.Size a, final Camera.Size b) {
                return compareSizes(a, b);
            }
        });

        if (Log.isLoggable("CameraConfiguration", Log.INFO)) {
            StringBuilder previewSizesString = new StringBuilder();
            for (Camera.Size supportedPreviewSize : supportedPreviewSizes2) {
                previewSizesString.append(supportedPreviewSize.width).append('x')
                        .append(supportedPreviewSize.height).append(' ');
            }
            Logger.debug("Supported preview sizes: " + previewSizesString);
        }

        final double MAX_ASPECT_DISTORTION = 0.40;
        final double MIN_PIXELS1 = 640 * 480;
        double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;

        // 筛除那些明显不合适方向的尺寸
        Iterator<Camera.Size> it = supportedPreviewSizes2.iterator();
        while (it.hasNext()) {
            Camera.Size supportedPreviewResolution = it.next();
            int realWidth = supportedPreviewResolution.width;
            int realHeight = supportedPreviewResolution.height;
            if (realWidth * realHeight < MIN_PIXELS1) {
                it.remove();
                continue;
            }

            boolean isCandidatePortrait = realWidth < realHeight;
            //尝试通过反转维度来预览匹配UI方向。
            int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
            int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
            double aspectRatio = (double) maybeFlippedWidth/ (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            if (distortion > MAX_ASPECT_DISTORTION) {
                it.remove();
                continue;
            }
        }

        // 从符合条件的尺寸中找出合适的最接近的尺寸
        if (!supportedPreviewSizes2.isEmpty()) {
            // The target is the landscape screen's pixel count, e.g. 2340*1080 = 2,527,200.
            int centerPointPixels = screenResolution.x * screenResolution.y;
            int current = -1;
            int leastDiff = Integer.MAX_VALUE;
            for (int i = 0; i < supportedPreviewSizes2.size(); i++) {
                int pixels = supportedPreviewSizes2.get(i).width * supportedPreviewSizes2.get(i).height;
                int diff = Math.abs(pixels - centerPointPixels);
                // 最接近的优先；超过600万像素的尺寸仅在大于屏幕像素1.5倍时可选
                if (diff < leastDiff && (pixels <= 6000000 || pixels > (int)(1.5f * centerPointPixels))) {
                    leastDiff = diff;
                    current = i;
                }
            }
            Logger.debug("preview current: " + current);// 最合适预览像素分辨率sizes 索引
            Camera.Size largestPreview;

            if(current != -1){
                largestPreview = supportedPreviewSizes2.get(current);
                Point largestSize = new Point(largestPreview.width, largestPreview.height);
                Logger.debug("Using preview size: " + largestSize);
                return largestSize;
            }

            // current == -1：没有合适的尺寸时，取排序后位于1/4处的分辨率来预览
            if(supportedPreviewSizes2.size() > 0){
                // With 8 remaining sizes sorted largest first, this takes index 2, a size from the
                // larger quarter.
                largestPreview = supportedPreviewSizes2.get(supportedPreviewSizes2.size() / 4);
                Point largestSize = new Point(largestPreview.width, largestPreview.height);
                Logger.debug("Using largest suitable preview size: " + largestSize);
                return largestSize;
            }
        }

        // If there is nothing at all suitable, return current preview size
        Camera.Size defaultPreview = parameters.getPreviewSize();
        Point defaultSize = new Point(defaultPreview.width, defaultPreview.height);
        Logger.debug("No suitable preview sizes, using default: " + defaultSize);
        return defaultSize;
    }

    /**
     * Loops through the available values and returns the first one that is settable
     *
     * @param supportedValues The supported values.
     * @param desiredValues   The desired values.
     * @return A settable value or null of none was found.
     */
    public static String findSettableValue(Collection<String> supportedValues, String... desiredValues) {
        Logger.debug("Supported values: " + supportedValues);
        String result = null;
        if (supportedValues != null) {
            for (String desiredValue : desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    result = desiredValue;
                    break;
                }
            }
        }
        Logger.debug("Settable value: " + result);
        return result;
    }
}
