/*
 * Stand-in for the WeBank OCR SDK's camera configurator (renamed vendor code; not served): the largest preview size of
 * the screen's shape (the frame lies turned a quarter on a portrait screen), continuous focus where the camera has it;
 * the chosen size is kept for the scan's frame checks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.tools.CameraGlobalDataUtils;

public class CameraConfigurator {

    private final Context context;
    private final Point screenSize;
    private final boolean fullScreenOcr;

    public CameraConfigurator(Context context, Point screenSize, boolean fullScreenOcr) {
        this.context = context;
        this.screenSize = screenSize;
        this.fullScreenOcr = fullScreenOcr;
    }

    public void configure(Camera.Parameters parameters, Camera camera) {
        float screenRatio = Math.max(screenSize.x, screenSize.y) / (float) Math.min(screenSize.x, screenSize.y);
        Camera.Size best = parameters.getPreviewSize();
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            float diff = Math.abs(size.width / (float) size.height - screenRatio);
            if (diff < bestDiff - 0.01f || Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height) {
                best = size;
                bestDiff = diff;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        CameraGlobalDataUtils.getInstance(context).setCameraResolution(new Point(best.width, best.height));
        WbCloudOcrSDK.getInstance().setPreviewSize(best.width, best.height);
    }
}
