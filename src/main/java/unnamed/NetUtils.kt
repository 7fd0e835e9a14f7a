package unnamed

import com.brivetec.moon.sdk.base.util.common.utils.AndroidUtil

/**
 * Addresses of this device on its networks.
 */
object NetUtils {

    /**
     * The device's first IPv4 address that is not the loopback, or null.
     */
    @JvmStatic
    fun ipAddress(): String? = AndroidUtil.getLocalIpAddress().ifEmpty { null }
}
