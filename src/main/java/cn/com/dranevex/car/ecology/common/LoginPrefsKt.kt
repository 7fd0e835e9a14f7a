/*
 * Provides the CommonPrefsImpl instance that LoginPrefs delegates to, and a helper that reads the
 * device id from DeviceUuidFactory's singleton.
 */
@file:JvmName("LoginPrefsKt")

package cn.com.dranevex.car.ecology.common

import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs

import unnamed.DeviceUuidFactory

val commonPrefsImpl = CommonPrefs.CommonPrefsImpl

fun getPhoneDeviceId() = DeviceUuidFactory.getInstance().deviceid
