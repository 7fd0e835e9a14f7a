/*
 * A serializable callback that gets whether every permission was granted, plus optional lists of
 * granted and denied ones.
 */
package com.brivetec.moon.sdk.permission

import java.io.Serializable

interface PermissionCallback : Serializable {
    fun onFinish(allGranted: Boolean, grant: List<String>?, deny: List<String>?)
}
