/*
 * Registers a common-parameter provider with the SDK tracker, so the tracker can attach login,
 * device, SIM, network and app details to what it records. The provider fills one map, created in
 * init and captured by the lambda, with values read at the time of each call. Each try block
 * stands alone, so an exception in one leaves the entries from the others. Later puts under the
 * same key replace earlier ones. The top-level trackEvent returns null for any event name.
 */
package cn.com.dranevex.car.ecology.third.track

import android.content.Context
import android.os.Build

import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.common.getPhoneDeviceId

import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.VersionUtils
import com.brivetec.moon.sdk.base.util.common.assist.Network
import com.brivetec.moon.sdk.base.util.common.utils.AndroidUtil
import com.brivetec.moon.sdk.base.util.common.utils.TelephoneUtil
import com.brivetec.moon.sdk.track.TrackData

import java.util.LinkedHashMap
import java.util.UUID

const val isStartTrack = false

/**
 * Gives null for every name, so callers never receive TrackData.
 */
fun trackEvent(eventName: String): TrackData? {
    return null
}

class TrackService {
    companion object {
        fun init(applicationContext: Context) {
            // Created once and reused on every provider call, so entries from an earlier call stay
            // in place when a later put is skipped. LinkedHashMap keeps keys in insertion order.
            val commonData: MutableMap<String, Any> = LinkedHashMap<String, Any>()

            Sdk.tracker().addCommonParamsProvider {
                try {
                    // A logged-in user with a null id raises the NullPointerException on purpose.
                    // The catch below absorbs it, and login_user_id is then not set here.
                    if (LoginPrefs.isLogin()) {
                        val id = LoginPrefs.getId()
                        if (id == null) {
                            throw NullPointerException()
                        }
                        commonData.put("login_user_id", id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // This value lasts only until the later put of the same key from
                    // TelephoneUtil.getIMEI replaces it. If that block fails before reaching its
                    // imei line, this value stays.
                    commonData.put("imei", getPhoneDeviceId())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // An exception on any put stops the rest of this block, but keys already written
                // keep their values.
                try {
                    commonData.put("app_name", "辛巴");
                    commonData.put("os", "android");
                    commonData.put("os_version", Build.VERSION.SDK_INT);
                    commonData.put("device_model", Build.MODEL);
                    commonData.put("device_brand", Build.BRAND);
                    commonData.put("device_name", AndroidUtil.getDeviceName());
                    commonData.put("is_simulator", if (AndroidUtil.isFeatures()) "1" else "0");
                    commonData.put("imei", TelephoneUtil.getIMEI(applicationContext));
                    commonData.put("android_id", AndroidUtil.getUniquePsuedoID());
                    commonData.put("imsi", TelephoneUtil.getIMSI(applicationContext));
                    commonData.put("phone_number", TelephoneUtil.getTelephoneNum(applicationContext));
                    commonData.put("sim_serial", TelephoneUtil.getSimSerial(applicationContext));
                    commonData.put("sim_operator", TelephoneUtil.getSimOperator(applicationContext));
                    commonData.put("mnc", TelephoneUtil.getMnc(applicationContext));
                    commonData.put("mcc", TelephoneUtil.getMcc(applicationContext));
                    commonData.put("phone_type", TelephoneUtil.getPhoneType(applicationContext));
                    commonData.put("is_communicate", if (!TelephoneUtil.isTelephonyCalling(applicationContext)) "0" else "1");
                    commonData.put("network_type", Network.getNetworkType(applicationContext));
                    commonData.put("cell_type", Network.getNetworkCellType(applicationContext));
                    commonData.put("cell_ip", AndroidUtil.getLocalIpAddress());
                    commonData.put("cell_carrier", TelephoneUtil.getCarrier(applicationContext));
                    commonData.put("ssid", AndroidUtil.getConnectWifiSsid(applicationContext));
                    commonData.put("wifi_ip", AndroidUtil.WifiClick(applicationContext));
                    commonData.put("app_version", VersionUtils.getVersionName());

                    // Gives "SP" when LoginPrefs reports a channel login, otherwise "ZX".
                    commonData.put("req_source", if (LoginPrefs.isChannelLogin()) "SP" else "ZX");
                    commonData.put("token", LoginPrefs.getToken().toString());
                    // A new random UUID on each provider call, so no two calls share a trace_id.
                    commonData.put("trace_id", UUID.randomUUID().toString());
                    // Runs whether or not the user is logged in, and replaces any login_user_id
                    // set above.
                    commonData.put("login_user_id", LoginPrefs.getId().toString());
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The same shared map goes back to the tracker each time.
                commonData
            }
            // The TrackData result is discarded; trackEvent returns null here in any case.
            trackEvent("app_install")


        }

    }
}
