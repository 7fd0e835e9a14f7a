/*
 * A camera feature that writes its settings into Camera.Parameters, given the device's
 * CameraCapabilities.
 */
package unnamed;

import android.hardware.Camera;

public interface CameraParamsHandler extends CameraFeature {

    void applyParameters(Camera.Parameters parameters, CameraCapabilities cams);

}
