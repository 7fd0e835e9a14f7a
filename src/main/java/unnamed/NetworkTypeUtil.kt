package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * The kind of network the device is on, as the web pages read it: "wifi", "2g", "3g", "4g", "5g",
 * "mobile" for another cellular kind, or "none".
 */
object NetworkTypeUtil {

    /**
     * activeNetworkInfo and its type fields are deprecated, hence the suppression.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context?): String {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo
        // No context, no ConnectivityManager, no active network or a network not yet connected all
        // give "none".
        if (info == null || !info.isConnected) return "none"
        if (info.type == ConnectivityManager.TYPE_WIFI) return "wifi"
        // Any active network that is neither Wi-Fi nor cellular also reports "mobile".
        if (info.type != ConnectivityManager.TYPE_MOBILE) return "mobile"
        // For example, HSPAP counts as "3g"; a subtype missing from these lists falls to "mobile".
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> "2g"
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP -> "3g"
            TelephonyManager.NETWORK_TYPE_LTE -> "4g"
            TelephonyManager.NETWORK_TYPE_NR -> "5g"
            else -> "mobile"
        }
    }

    /**
     * The network state after a connectivity change, in the same words as getNetworkType.
     */
    @JvmStatic
    fun getNetWorkStates(context: Context?): String = getNetworkType(context)
}
