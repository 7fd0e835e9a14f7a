/*
 * Collects camera settings in public fields, each preset to a default, and turns them into a
 * CameraSession in build. Setters return the builder for chaining and mostly ignore null so the
 * default stays; setPreviewOutput stores null and setFacing maps null to the front camera. build
 * copies the size, fps, flash and focus selectors, the feature list and the error callback into
 * one ParameterSelectors, adds zoom only when it lies between 0 and 1, and passes that object to
 * the session constructor with the view, facing, scale type, callbacks and processor supplier.
 */
package unnamed;

import android.content.Context;

import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;

import java.util.ArrayList;
import java.util.List;

/*
 * Builder that collects the camera settings.
 * Settings that are not set keep their defaults.
 * After the parameters were set,call the {@link #build()} to complete parameter assembly.
 */
public class CameraBuilder {

    public Context context;
    public PreviewView previewView;
    public ResultSupplier processorFactory = DefaultsFactory.createDefaultProcessor();
    public boolean autoFocus = false;
    public ScaleType scaleType = ScaleType.CROP_CENTER;

    public CameraFacing facing = CameraFacing.BACK;

    public CameraController cameraCallback; // cameracontroller callback

    public PreviewOutput previewOutput =null;

    /**
     * No default; stays null unless setPictureSizeSelector gets a non-null value, and build passes
     * it on as is.
     */
    public ItemSelector<PictureSize> pictureSizeSelector;
    /**
     * Combines four flash-mode choices in this order through FlashModes.composite.
     */
    public ItemSelector<String> flashModeSelector =
            FlashModes.composite(
                    FlashModes.redEye(),
                    FlashModes.auto(),
                    FlashModes.torch(),
                    FlashModes.off());
    /**
     * Focus modes are combined with the same composite helper used for flash modes.
     */
    public ItemSelector<String> focusModeSelector =
            FlashModes.composite(
                    FocusModes.autoMode(),
                    FocusModes.continuousPictureMode(),
                    FocusModes.fixedMode());
    public ItemSelector<Size> previewSizeSelector = SessionFactory.create();
    public ItemSelector<Size> outputSizeSelector = SessionFactory.create();
    public ItemSelector<Size> fpsSelector = SessionFactory.create();
    /**
     * Negative means unset; build forwards only values from 0 to 1, so 0.5 is applied while -1 or
     * 1.2 is dropped.
     */
    public float zoom = -1f;

    public List<CameraFeature> features = new ArrayList<>();
    public CameraErrorCallback errorCallback;

    public CameraBuilder(Context context) {
        this.context = context;
    }

    /**
     * Assembles the collected settings into a camera.
     */
    public CameraSession build() {
        CameraLogger.debugMessage("WeCamera", "wecamera version:v1.0.43");
        ParameterSelectors parameterSelectors = new ParameterSelectors();
        //set the camera params.
        parameterSelectors.setPreviewSizeSelector(previewSizeSelector);
        parameterSelectors.setOutputSizeSelector(outputSizeSelector);
        parameterSelectors.setFpsSelector(fpsSelector);
        parameterSelectors.setFlashModeSelector(flashModeSelector);
        parameterSelectors.setFocusModeSelector(focusModeSelector);
        parameterSelectors.setPictureSizeSelector(pictureSizeSelector);
        parameterSelectors.setFeatures(features);
        //set the error callback
        parameterSelectors.setErrorCallback(errorCallback);

        if (zoom >= 0 && zoom <= 1) {
            parameterSelectors.setZoom(zoom);
        }

        return new CameraSession(context,
                processorFactory,
                previewView,
                facing,
                parameterSelectors,
                scaleType,
                cameraCallback,
                previewOutput,
                autoFocus);
    }

    public CameraBuilder setPictureSizeSelector(ItemSelector<PictureSize> pictureSizeSelector) {
        if (pictureSizeSelector != null) {
            this.pictureSizeSelector = pictureSizeSelector;
        }

        return this;
    }

    public CameraBuilder setPreviewSizeSelector(ItemSelector<Size> previewSizeSelector) {
        if (previewSizeSelector != null) {
            this.previewSizeSelector = previewSizeSelector;
        }

        return this;
    }

    public CameraBuilder addFeature(CameraFeature feature) {
        // The list's equals-based contains keeps one entry when the same feature is added twice;
        // null is ignored.
        if (feature != null && !this.features.contains(feature)) {
            this.features.add(feature);
        }

        return this;
    }

    public CameraBuilder setPreviewOutput(PreviewOutput previewOutput) {
        // Unlike the other setters, null is stored here and clears an earlier output.
        this.previewOutput = previewOutput;
        return this;
    }

    public CameraBuilder setPreviewView(PreviewView previewView) {
        if (previewView != null) {
            this.previewView = previewView;
        }
        return this;
    }

    public CameraBuilder setScaleType(ScaleType scaleType) {
        if (scaleType != null) {
            this.scaleType = scaleType;
        }
        return this;
    }

    public CameraBuilder setFocusModeSelector(ItemSelector<String> focusModeSelector) {
        if (focusModeSelector != null) {
            this.focusModeSelector = focusModeSelector;
        }
        return this;
    }

    public CameraBuilder setFacing(CameraFacing facing) {
        // Null selects the front camera, unlike the back-camera default of the field.
        if (null == facing) {
            facing = CameraFacing.FRONT;
        }
        this.facing = facing;
        return this;
    }

    public CameraBuilder setProcessorFactory(ResultSupplier processorFactory) {
        if (processorFactory != null) {
            this.processorFactory = processorFactory;
        }

        return this;
    }

    /**
     * Changes the CameraLogger handler globally rather than storing it on this builder.
     */
    public CameraBuilder setLogLevel(CameraLogger.LogHandler logHandler) {
        if (logHandler != null) {
            CameraLogger.setLogHandler(logHandler);
        }
        return this;
    }

    /**
     * Installs the callback on ErrorReporter for the whole process; the errorCallback field, which
     * build passes on, is set only by assigning it directly.
     */
    public CameraBuilder setErrorListener(ResultCallback errorCallback) {
        if (errorCallback != null) {
            ErrorReporter.setCallback(errorCallback);
        }
        return this;
    }
}
