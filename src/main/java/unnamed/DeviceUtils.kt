package unnamed

import android.content.Context
import android.net.ConnectivityManager
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.base.util.common.utils.AndroidUtil
import java.net.NetworkInterface

/**
 * 设备网络信息：网络类型、网卡地址、本机IP，供公共请求头使用
 */
object DeviceUtils {

    /**
     * The type of the active network (ConnectivityManager.TYPE_*), -1 when there is none.
     */
    fun getNetType(): Int = try {
        val manager = CommonSdk.app().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is deprecated but still gives the legacy TYPE_* value this method
        // promises.
        @Suppress("DEPRECATION")
        manager.activeNetworkInfo?.takeIf { it.isConnected }?.type ?: -1
    } catch (e: Exception) {
        -1
    }

    fun getMacId(): String? = try {
        // Each byte becomes two upper-case hex digits joined by colons; null when wlan0 is absent
        // or cannot be read.
        NetworkInterface.getByName("wlan0")?.hardwareAddress?.joinToString(":") { "%02X".format(it) }
    } catch (e: Exception) {
        null
    }

    /**
     * An empty address is reported as null.
     */
    fun getIpAddress(): String? = AndroidUtil.getLocalIpAddress().ifEmpty { null }
}
