/*
 * Declares an asynchronous permission request that reports its outcome through a callback, and a
 * synchronous check.
 */
package com.brivetec.moon.sdk.permission

interface MoonPermission {
    fun requestPermissions(permissions: Array<String>, callback: PermissionCallback)

    fun checkSelfPermissions(vararg permissions: String): Boolean
}
