/*
 * Stand-in for the WeBank face SDK's display helper (renamed vendor code; not served): dp to pixels.
 */
package unnamed;

import android.content.Context;

public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
