/*
 * Thin static front for AnalyticsCore: track forwards an event with false as the final argument,
 * and canSend returns the core's answer unchanged.
 */
package unnamed;

import android.content.Context;

import java.util.Properties;

public class AnalyticsFacade {

    public static void track(Context context, String Url, String adId, Properties customProps) {
        AnalyticsCore.trackEvent(context, Url, adId, customProps, false);
    }

    public static boolean canSend(Context context, AnalyticsRequest request) {
        boolean result = AnalyticsCore.canSend(context, request);
        return result;
    }
}
