package com.brivetec.moon.sdk.util

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.log.LogUtil

/**
 * Throws [exception] in a debug build so the fault shows at once; a release build only logs it.
 */
fun throwOnDebug(exception: Throwable) {
    // A debug build throws before logging, so nothing is logged there.
    if (CommonSdk.environment().isDebug()) throw exception
    LogUtil.e(exception)
}
