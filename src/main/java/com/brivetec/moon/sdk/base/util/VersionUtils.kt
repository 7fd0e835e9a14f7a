package com.brivetec.moon.sdk.base.util

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.base.Sdk

object VersionUtils {

    /**
     * A missing versionName gives "".
     */
    @JvmStatic
    fun getVersionName(): String =
        Sdk.app().packageManager.getPackageInfo(Sdk.app().packageName, 0).versionName ?: ""

    @JvmStatic
    fun isDebug(): Boolean = CommonSdk.environment().isDebug()

    /**
     * True when [version] ("1.2.10") is later than the installed version; missing parts count as 0.
     */
    @JvmStatic
    fun isNewVersion(version: String?): Boolean {
        if (version.isNullOrBlank()) return false
        // A part that is not a number counts as 0, so "1.2-beta" reads as 1.0.
        val newer = version.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val current = getVersionName().split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(newer.size, current.size)) {
            val diff = newer.getOrElse(i) { 0 } - current.getOrElse(i) { 0 }
            // The first unequal part decides: "1.2.10" against "1.2.9" is newer; equal versions,
            // such as "1.2" and "1.2.0", are not.
            if (diff != 0) return diff > 0
        }
        return false
    }
}
