/*
 * Exposes CommonPrefs.CommonPrefsImpl as a top-level value, under the class name HomePrefsKt for
 * Java callers.
 */
@file:JvmName("HomePrefsKt")

package cn.com.dranevex.car.ecology.common

import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs

val defaultPrefsImpl: CommonPrefs.CommonPrefsImpl = CommonPrefs.CommonPrefsImpl
