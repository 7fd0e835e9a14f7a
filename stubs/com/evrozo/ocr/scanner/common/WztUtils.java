/*
 * Stand-in for the card scanner's utilities (not served): only the screen orientation the scanner asks for.
 */
package com.evrozo.ocr.scanner.common;

import android.app.Activity;
import android.content.res.Configuration;

public final class WztUtils {
    private WztUtils() {
    }

    /**
     * 1 in portrait, 2 in landscape.
     */
    public static int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }
}
