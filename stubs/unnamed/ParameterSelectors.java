/*
 * Stand-in for the wecamera library's parameter selectors (renamed vendor code; not served): the selectors and
 * settings a camera session applies.
 */
package unnamed;

import java.util.List;

public class ParameterSelectors {
    public ItemSelector<Size> previewSizeSelector;
    public ItemSelector<Size> outputSizeSelector;
    public ItemSelector<Size> fpsSelector;
    public ItemSelector<String> flashModeSelector;
    public ItemSelector<String> focusModeSelector;
    public ItemSelector<PictureSize> pictureSizeSelector;
    public List<CameraFeature> features;
    public CameraErrorCallback errorCallback;
    public float zoom = -1f;

    public void setPreviewSizeSelector(ItemSelector<Size> value) {
        previewSizeSelector = value;
    }

    public void setOutputSizeSelector(ItemSelector<Size> value) {
        outputSizeSelector = value;
    }

    public void setFpsSelector(ItemSelector<Size> value) {
        fpsSelector = value;
    }

    public void setFlashModeSelector(ItemSelector<String> value) {
        flashModeSelector = value;
    }

    public void setFocusModeSelector(ItemSelector<String> value) {
        focusModeSelector = value;
    }

    public void setPictureSizeSelector(ItemSelector<PictureSize> value) {
        pictureSizeSelector = value;
    }

    public void setFeatures(List<CameraFeature> value) {
        features = value;
    }

    public void setErrorCallback(CameraErrorCallback value) {
        errorCallback = value;
    }

    public void setZoom(float value) {
        zoom = value;
    }
}
