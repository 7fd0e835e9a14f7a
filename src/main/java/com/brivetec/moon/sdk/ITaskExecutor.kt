package com.brivetec.moon.sdk

import com.brivetec.moon.sdk.task.AbsTask

/**
 * 任务执行：post 投递到主线程，start 异步执行任务，startSync 在当前线程执行任务
 */
interface ITaskExecutor {
    fun post(runnable: Runnable)

    fun post(runnable: Runnable, delayMillis: Long)

    fun post(runnable: () -> Unit)

    fun post(delayMillis: Long, runnable: () -> Unit)

    fun removeCallbacks(runnable: Runnable)

    fun <T> start(task: AbsTask<T>): AbsTask<T>

    /**
     * Runs on the calling thread, so a call from the main thread blocks the UI until the task
     * ends.
     */
    fun <T> startSync(task: AbsTask<T>): T?
}
