package unnamed

import android.content.Context
import com.brivetec.moon.sdk.base.Sdk
import java.util.UUID

/**
 * 设备唯一标识：首次生成后保存在"device_id"偏好文件中，卸载前保持不变
 */
class DeviceUuidFactory private constructor() {

    val deviceid: String

    init {
        val prefs = Sdk.app().getSharedPreferences("device_id", Context.MODE_PRIVATE)
        // Only the first run creates a UUID. apply writes in the background, but the value is
        // already held in memory.
        deviceid = prefs.getString("device_uuid", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_uuid", it).apply()
        }
    }

    companion object {
        private var instance: DeviceUuidFactory? = null

        /**
         * Synchronized so that two threads cannot each build an instance and race on the stored
         * id.
         */
        @Synchronized
        fun getInstance(): DeviceUuidFactory = instance ?: DeviceUuidFactory().also { instance = it }
    }
}
