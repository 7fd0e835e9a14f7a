/*
 * Factories for camera focus-mode parameter values: each method wraps a Camera.Parameters mode
 * string in a ParameterValue through create, and focusModes passes continuous video, auto and
 * fixed, in that order, to FlashModes.composite to get one ItemSelector. Continuous picture is
 * offered on its own and is not part of that combination.
 */
package unnamed;

import android.hardware.Camera;

public class FocusModes {

    public static ItemSelector<String> focusModes() {
        return FlashModes.composite(
                continuousVideoMode(),
                autoMode(),
                fixedMode());
    }

    public static ParameterValue<String> continuousVideoMode() {
        return create(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    public static ParameterValue<String> fixedMode() {
        return create(Camera.Parameters.FOCUS_MODE_FIXED);
    }

    public static ParameterValue<String> autoMode() {
        return create(Camera.Parameters.FLASH_MODE_AUTO);
    }

    public static ParameterValue<String> continuousPictureMode() {
        return create(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    public static ParameterValue<String> create(String flashMode) {
        return new ParameterValue<>(flashMode);
    }

}
