/*
 * Requests Android runtime permissions and reports one Boolean. Each helper builds a permission
 * list and ends in one of the two permission overloads, which run PermissionRequester and turn
 * onGranted/onDenied into the callback. The face check asks for camera, microphone and storage,
 * the update installer for install-packages and storage, and the location helper for coarse and
 * fine location. A FragmentActivity argument selects the first overload and a plain Activity the
 * second; they differ on partial grants and exceptions.
 */
package cn.com.dranevex.car.ecology.util

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.brivetec.moon.sdk.app.base.page.BaseFragment
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.log.LogUtil
import unnamed.PermissionCallback
import unnamed.PermissionRequester

fun Activity.requestPermission(a: FragmentActivity, ps: List<String>, c: (Boolean) -> Unit) {
    // Because a is a FragmentActivity, this call resolves to the more specific FragmentActivity
    // overload of permission.
    permission(a, ps, c)
}

fun Context.requestPermission(a: FragmentActivity, ps: List<String>, c: (Boolean) -> Unit) {
    permission(a, ps, c)
}

fun BaseFragment.requestPermission(a: FragmentActivity, ps: List<String>, c: (Boolean) -> Unit) {
    permission(a, ps, c)
}

fun Activity.requestPermission(a: FragmentActivity, p: String, c: (Boolean) -> Unit) {
    // A single permission is wrapped in a one-element list, so the outcome matches the list form.
    permission(a, listOf(p), c)
}

fun BaseFragment.requestPermission(a: FragmentActivity, p: String, c: (Boolean) -> Unit) {
    permission(a, listOf(p), c)
}


/**
 * 获取相机和申请权限
 */
fun PageFragment.checkFacePermission(callback: (Boolean) -> Unit) {
    val permissionList = mutableListOf<String>()
    permissionList.add(Manifest.permission.CAMERA)
    permissionList.add(Manifest.permission.RECORD_AUDIO)
    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    // activity!! throws NullPointerException when the fragment has no activity.
    this.requestPermission(activity!!, permissionList, callback)
}


/**
 * 安装app的权限获取
 */
fun checkUpdateApkPermission(activity: Activity, callback: (Boolean) -> Unit) {
    val permissionList = mutableListOf<String>()
    permissionList.add(Manifest.permission.REQUEST_INSTALL_PACKAGES)
    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    // activity is a plain Activity here, so the overload with the nullable callback handles it.
    permission(activity, permissionList, callback)
}

/**
 * 获取位置信息权限
 */
fun PageFragment.requestLocPermission(callback: ((Boolean) -> Unit)? = null) {
    val permissionList = mutableListOf<String>()
    permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION)

    // callback may be null; the wrapping lambda makes a missing callback a no-op.
    permission(pageActivity!!, permissionList) { callback?.invoke(it) }
}

/**
 * Base权限申请方法
 *
 * @param permissions: 权限list
 * @param callback  权限申请的回调
 */
fun permission(activity: FragmentActivity, permissions: List<String>, callback: (Boolean) -> Unit) {
    try {
        PermissionRequester.with(activity)
                .permission(permissions)
                .request(object : PermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        // Only a full grant reports true here; a partial grant (all false) makes
                        // no call from onGranted, and a denial arrives through onDenied.
                        if (all) {
                            callback.invoke(true)
                        }
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        callback.invoke(false)
                    }
                })
    } catch (e: Exception) {
        // A failure while building or starting the request is reported as not granted.
        callback.invoke(false)
        e.printStackTrace()
        LogUtil.e(Unit)
    }
}

/**
 * Base权限申请方法
 *
 * @param permissions: 权限list
 * @param callback  权限申请的回调
 */
fun permission(activity: Activity, permissions: List<String>, callback: ((Boolean) -> Unit)?) {
    try {
        PermissionRequester.with(activity)
                .permission(permissions)
                .request(object : PermissionCallback {
                    override fun onGranted(permissions: List<String>, all: Boolean) {
                        // Unlike the overload above, a partial grant reports false here.
                        if (all) {
                            callback?.invoke(true)
                        } else {
                            callback?.invoke(false)
                        }
                    }

                    override fun onDenied(permissions: List<String>, never: Boolean) {
                        callback?.invoke(false)
                    }
                })
    } catch (e: Exception) {
        // Here an exception is only printed and logged; callback is not invoked.
        e.printStackTrace()
        LogUtil.e(Unit)
    }
}
