/*
 * Converts density-independent pixels to physical pixels using the display's density, rounding to
 * nearest.
 */
package unnamed;

import android.content.Context;

public final class DensityUtils2 {

    public static int dpToPx(Context context, double dpValue) {
        final double scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
