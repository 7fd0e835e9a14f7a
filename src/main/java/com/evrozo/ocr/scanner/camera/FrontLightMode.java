package com.evrozo.ocr.scanner.camera;

import android.content.SharedPreferences;

/**
 * Enumerates settings of the preference controlling the front light.
 */
public enum FrontLightMode {

    ON, AUTO, OFF;

    // A missing value falls back to OFF.
    public static FrontLightMode parse(String modeString) {
        // An unknown non-null string makes valueOf throw IllegalArgumentException; matching is
        // case-sensitive against ON, AUTO, OFF.
        return modeString == null ? OFF : valueOf(modeString);
    }

    public static FrontLightMode fromPreferences(
            SharedPreferences sharedPrefs) {
        return parse(sharedPrefs.getString(
                "preferences_front_light_mode", null));
    }

}
