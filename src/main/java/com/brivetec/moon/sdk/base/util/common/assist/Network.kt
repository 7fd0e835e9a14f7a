package com.brivetec.moon.sdk.base.util.common.assist

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * 网络状态；没有权限或读不到时返回 "unknown"
 */
object Network {

    /**
     * "none", "wifi", "mobile" or "other".
     */
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // runCatching turns a failed read, such as a missing permission, into null, which reports
        // "none".
        val info = runCatching { manager?.activeNetworkInfo }.getOrNull()
        return when {
            info == null || !info.isConnected -> "none"
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            info.type == ConnectivityManager.TYPE_MOBILE -> "mobile"
            else -> "other"
        }
    }

    /**
     * The generation of the cellular data network: "2G" to "5G".
     */
    fun getNetworkCellType(context: Context): String {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // A missing service or a failed read gives "unknown".
        val type = runCatching { manager?.dataNetworkType }.getOrNull() ?: return "unknown"
        return when (type) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2G"
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4G"
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            // Every type not listed, e.g. UMTS or HSPA, counts as "3G".
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> "unknown"
            else -> "3G"
        }
    }
}
