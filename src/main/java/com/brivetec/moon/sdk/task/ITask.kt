package com.brivetec.moon.sdk.task

import com.brivetec.moon.sdk.common.BaseException
import com.brivetec.moon.sdk.common.Cancelable

/**
 * 任务：[doBackground]完成工作并把结果写入[result]，其余为各阶段回调
 */
interface ITask<ResultType> : Cancelable {

    /**
     * SUCCESS, CANCELLED and ERROR are the final states; TaskProxy ignores any change after one of
     * them.
     */
    enum class State { IDLE, WAITING, STARTED, SUCCESS, CANCELLED, ERROR }

    var result: ResultType?

    val state: State

    fun hasFinished(): Boolean

    /**
     * Anything thrown here reaches onError.
     */
    @Throws(Throwable::class)
    fun doBackground()

    fun onWaiting() {}

    fun onStarted() {}

    fun onSuccess(result: ResultType) {}

    fun onError(exception: BaseException) {}

    fun onProgress(curr: Long, total: Long) {}

    fun onCancelled(byUser: Boolean) {}

    fun onFinished(isSuccess: Boolean) {}
}
