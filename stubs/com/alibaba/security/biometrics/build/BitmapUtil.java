/*
 * Stand-in for the Alibaba biometrics SDK's bitmap helper (not served).
 */
package com.alibaba.security.biometrics.build;

import android.graphics.Bitmap;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap copy(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
