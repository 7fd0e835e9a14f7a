package unnamed;

import android.content.Context;

/**
 * Screen size and dp-to-pixel conversion for the picker's pages.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp in pixels, rounded by the caller's toInt() after the +0.5. */
    public static float dpToPx(Context context, float dp) {
        // 10dp at density 3 gives 30.5, which truncates to 30.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * Same as dpToPx, including the added 0.5.
     */
    public static float dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
