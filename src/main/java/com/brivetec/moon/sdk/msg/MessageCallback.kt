/*
 * A simple callback that also accepts progress updates and ignores them unless overridden.
 */
package com.brivetec.moon.sdk.msg

import com.brivetec.moon.sdk.common.Callback

open class MessageCallback<Result> : Callback.SimpleCallback<Result>(), Callback.ProgressCallback {

    override fun onProgress(curr: Long, total: Long) {
    }
}
