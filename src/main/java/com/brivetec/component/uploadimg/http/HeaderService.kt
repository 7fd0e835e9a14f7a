/*
 * Builds the shared request headers from build info, device utilities, and login and location
 * preferences, and adds a fresh random trace id on each call. Most missing values become empty
 * strings, so nearly every key is always present. The user agent joins a fixed prefix, the Android
 * release and the app version name.
 */
package com.brivetec.component.uploadimg.http

import android.os.Build

import cn.com.dranevex.car.ecology.common.HomePrefs
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.common.getPhoneDeviceId

import java.net.URLEncoder
import java.util.UUID

import unnamed.DeviceUtils

/**
 * 通用的Headers信息
 */

fun getHeadersCommon(): MutableMap<String, String?> {
    val commonHeaders = mutableMapOf<String, String?>()
    commonHeaders["User-Agent"] = getUserAgentCommon() ?: ""
    commonHeaders["X-platform"] = "Android"
    commonHeaders["X-product"] = Build.PRODUCT ?: ""
    commonHeaders["X-manufacture"] = Build.MANUFACTURER ?: ""
    commonHeaders["X-di"] = getPhoneDeviceId()
    try {
        // If encoding fails, only the X-network key is left out, and the rest of the map is still
        // built.
        val network = URLEncoder.encode(DeviceUtils.getNetType().toString() + "", "UTF-8")
        commonHeaders["X-network"] = network
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Each call creates a new UUID, so every header map gets its own trace id.
    commonHeaders["X-traceId"] = UUID.randomUUID().toString()
    commonHeaders["X-macid"] = DeviceUtils.getMacId() ?: ""
    commonHeaders["X-imei"] = getPhoneDeviceId() ?: ""
    commonHeaders["X-versionName"] = com.brivetec.moon.sdk.base.util.VersionUtils.getVersionName() ?: ""
    commonHeaders["X-os"] = "0"
    commonHeaders["X-ui"] = LoginPrefs.getId() ?: ""
    commonHeaders["X-token"] = LoginPrefs.getToken() ?: ""
    // The position id is sent only for logged-in users; otherwise the key is present but empty.
    if (LoginPrefs.isLogin()) {
        commonHeaders["X-positionId"] = LoginPrefs.getUserPositionId().toString()
    } else {
        commonHeaders["X-positionId"] = ""
    }
    commonHeaders["X-lat"] = HomePrefs.locationLatitude ?: ""
    commonHeaders["X-lng"] = HomePrefs.locationLongitude ?: ""
    commonHeaders["X-address"] = HomePrefs.locationAddress ?: ""
    commonHeaders["X-gbCode"] = HomePrefs.locationAddress ?: ""
    commonHeaders["X-reqSource"] = LoginPrefs.getReqSource() ?: ""
    commonHeaders["X-ip"] = DeviceUtils.getIpAddress() ?: ""
    commonHeaders["X-phoneNumber"] = LoginPrefs.getUserPhoneNumber() ?: ""
    commonHeaders["X-phoneName"] = ""
    return commonHeaders
}

/**
 * The result has the form prefix-android-release-app-version and is never actually null, even
 * though the return type allows it.
 */
fun getUserAgentCommon(): String? {
    val agent = StringBuilder()
    agent.append("exampleco-suite")
    agent.append("-android-").append(Build.VERSION.RELEASE)
    agent.append("-app").append("-").append(com.brivetec.moon.sdk.base.util.VersionUtils.getVersionName())
    return agent.toString()
}
