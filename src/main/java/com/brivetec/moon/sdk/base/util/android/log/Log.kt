package com.brivetec.moon.sdk.base.util.android.log

import com.brivetec.moon.sdk.log.LogUtil

/**
 * Log calls of the app, written through [LogUtil] (so only in debug).
 */
object Log {

    @JvmStatic
    fun i(tag: String, msg: String) {
        // Only the info level is offered; it forwards unchanged.
        LogUtil.i(tag, msg)
    }
}
