/*
 * Stand-in for the statistics SDK's core (renamed vendor code; not served; its server can't be reached): a tracked
 * event is logged, and a report can be sent while the device has a connected network.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Properties;

public final class AnalyticsCore {
    private static final String TAG = "AnalyticsCore";

    public static void trackEvent(Context context, String url, String adId, Properties customProps, boolean immediately) {
        Log.i(TAG, "event " + url + " ad " + adId + " " + customProps);
    }

    public static boolean canSend(Context context, AnalyticsRequest request) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return request != null && info != null && info.isConnected();
    }
}
