package com.brivetec.moon.sdk.common

import kotlin.reflect.KType

/**
 * 回调集合：成功、失败、进度回调，以及携带结果类型的回调
 */
interface Callback {

    interface SuccessCallback<ResultType> {
        fun onSuccess(result: ResultType)
    }

    interface ErrorCallback {
        fun onError(exception: BaseException)
    }

    interface ProgressCallback {
        fun onProgress(curr: Long, total: Long)
    }

    /**
     * Carries the result's full type, generic arguments included, for parsing.
     */
    interface KTyped {
        var typed: KType
    }

    /**
     * Every step does nothing unless overridden.
     */
    open class SimpleCallback<ResultType> : SuccessCallback<ResultType>, ErrorCallback {
        open fun onWaiting() {}

        open fun onStarted() {}

        override fun onSuccess(result: ResultType) {}

        override fun onError(exception: BaseException) {}

        open fun onFinished(success: Boolean) {}
    }
}
