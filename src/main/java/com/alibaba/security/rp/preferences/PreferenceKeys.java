/*
 * Holds seven string constants used as preference entry names. There are no methods or state, so
 * reading and writing those entries is left to the code that uses these names.
 */
package com.alibaba.security.rp.preferences;

/**
 * Preference keys for camera settings.
 */
public class PreferenceKeys {
    public static final String AUTO_FOCUS_KEY = "preferences_auto_focus";
    public static final String FRONT_LIGHT_MODE_KEY = "preferences_front_light_mode";
    public static final String DISABLE_CONTINUOUS_FOCUS_KEY = "preferences_disable_continuous_focus";
    public static final String INVERT_SCAN_KEY = "preferences_invert_scan";
    public static final String DISABLE_BARCODE_SCENE_MODE_KEY = "preferences_disable_barcode_scene_mode";
    public static final String DISABLE_METERING_KEY = "preferences_disable_metering";
    public static final String DISABLE_EXPOSURE_KEY = "preferences_disable_exposure";

}
