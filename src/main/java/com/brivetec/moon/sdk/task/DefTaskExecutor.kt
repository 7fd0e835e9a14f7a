/*
 * Singleton executor that sends every post overload to one handler from the SDK environment.
 * Lambdas are wrapped as Runnable, and a missing delay becomes 0. start runs a task through a
 * TaskProxy, and startSync runs the whole lifecycle on the calling thread.
 */
package com.brivetec.moon.sdk.task

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.ITaskExecutor
import com.brivetec.moon.sdk.common.BaseException

/**
 * 默认异步任务管理工具
 */
object DefTaskExecutor : ITaskExecutor {
    private var handler: IHandler = CommonSdk.environment().handlerInstantiator().newInstance()

    override fun post(runnable: Runnable) {
        post(runnable, 0L)
    }

    override fun post(delayMillis: Long, runnable: () -> Unit) {
        post(Runnable(runnable), delayMillis)
    }

    override fun post(runnable: (() -> Unit)) {
        post(0L, runnable)
    }

    override fun post(runnable: Runnable, delayMillis: Long) {
        handler.post(runnable, delayMillis)
    }

    override fun <T> start(task: AbsTask<T>): AbsTask<T> {
        // A task that is already a TaskProxy is not wrapped again.
        val proxy = if (task is TaskProxy<T>) task else TaskProxy(task)
        try {
            proxy.doBackground()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return proxy
    }

    override fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    override fun <T> startSync(task: AbsTask<T>): T? {
        task.onWaiting()
        task.onStarted()
        task.doBackground()
        val t = task.result
        // A null result counts as an error even if doBackground completed, so a task that produces
        // null ends in onError.
        if (t == null) {
            task.onError(BaseException("未知错误"))
        } else {
            task.onSuccess(t)
        }
        return t
    }
}
