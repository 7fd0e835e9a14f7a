package unnamed

import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Addresses of this device on its networks.
 */
object NetUtils {

    /**
     * The first IPv4 address of an interface that is up and not the loopback, or null.
     */
    @JvmStatic
    fun ipAddress(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }?.hostAddress
    } catch (e: Exception) {
        null
    }
}
