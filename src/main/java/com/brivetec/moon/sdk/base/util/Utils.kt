package com.brivetec.moon.sdk.base.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object Utils {

    /**
     * A process whose name can't be read counts as the main one.
     */
    fun isMainProcess(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // Secondary processes are named like "<package>:name", so they differ from the package
        // name.
        val name = manager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        return name == null || name == context.packageName
    }
}
