package com.brivetec.moon.sdk.base.util.common.utils

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

/**
 * 设备信息；读不到时返回空串
 */
object AndroidUtil {

    /**
     * Manufacturer and model joined by one space.
     */
    fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    /**
     * True on an emulator.
     */
    fun isFeatures(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.PRODUCT.contains("sdk")

    /**
     * An id made from the build's device fields, the same on each start and without a permission.
     */
    fun getUniquePsuedoID(): String =
        UUID.nameUUIDFromBytes((Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT).toByteArray()).toString()

    fun getLocalIpAddress(): String = runCatching {
        // The first non-loopback IPv4 address in interface order; "" when there is none or reading
        // fails.
        NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress
    }.getOrNull() ?: ""

    @Suppress("DEPRECATION")
    fun getConnectWifiSsid(context: Context): String =
        runCatching { wifi(context)?.connectionInfo?.ssid?.trim('"') }.getOrNull() ?: ""

    /**
     * The IPv4 address on the Wi-Fi network.
     */
    @Suppress("DEPRECATION")
    fun WifiClick(context: Context): String {
        val ip = runCatching { wifi(context)?.connectionInfo?.ipAddress }.getOrNull() ?: 0
        // 0 means no address, e.g. no Wi-Fi connection.
        if (ip == 0) return ""
        return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
    }

    /**
     * Taken from the application context, so the manager keeps no page alive.
     */
    private fun wifi(context: Context) =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
}
