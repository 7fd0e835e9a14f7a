/*
 * Contract for cancelling a task and asking whether it was cancelled.
 */
package com.brivetec.moon.sdk.common

/**
 * 任务取消接口
 */
interface Cancelable {
    fun cancel(immediately: Boolean = false)
    fun hasCancelled(): Boolean
}
