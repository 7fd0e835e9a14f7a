/*
 * Base class for tasks started from a message. Lifecycle callbacks from AbsTask are forwarded to
 * msg.callback, cancellation is ignored, and update lets a running task post progress.
 */
package com.brivetec.moon.sdk.msg

import android.os.Bundle

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.common.BaseException
import com.brivetec.moon.sdk.task.AbsTask

abstract class MessageTask<ResultType: Any?>(val msg: BaseMessage) : AbsTask<ResultType>() {

    /**
     * When msg.arguments is null, each read returns a new empty Bundle, so changes made to it are
     * lost.
     */
    val arguments: Bundle get() = msg.arguments ?: Bundle()

    override fun cancel(immediately: Boolean) {
        // do nothing.
    }

    public override fun onCancelled(byUser: Boolean) {
        // do nothing.
    }

    public override fun onError(exception: BaseException) {
        msg.callback.onError(exception)
    }

    public override fun onFinished(isSuccess: Boolean) {
        msg.callback.onFinished(isSuccess)
    }

    /**
     * Expects msg.callback to be a MessageCallback, because progress and success calls go through
     * that type.
     */
    public override fun onProgress(curr: Long, total: Long) {
        (msg.callback as MessageCallback<ResultType>).onProgress(curr, total)
    }

    public override fun onStarted() {
        msg.callback.onStarted()
    }

    public override fun onSuccess(result: ResultType) {
        (msg.callback as MessageCallback<ResultType>).onSuccess(result)
    }

    public override fun onWaiting() {
        msg.callback.onWaiting()
    }

    public fun update(curr: Long, total: Long) {
        CommonSdk.task().post {
            onProgress(curr, total)
        }
    }
}
