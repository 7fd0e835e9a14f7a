package com.brivetec.moon.sdk.task

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.common.BaseException

/**
 * 异步执行[task]：doBackground 在任务的执行器(缺省为公共线程池)中运行，各阶段回调投递到主线程
 */
internal class TaskProxy<ResultType>(private val task: AbsTask<ResultType>) : AbsTask<ResultType>() {

    init {
        // Gives the wrapped task a link back to this proxy.
        task.proxy = this
    }

    override val priority: Priority?
        get() = task.priority

    override fun doBackground() {
        // WAITING is set before the work is queued.
        onWaiting()
        val runner = task.executor ?: CommonSdk.executor().common()
        runner.execute(PriorityRunnable(priority, Runnable {
            try {
                // A task cancelled while queued never starts; cancel has already set its final
                // state.
                if (hasCancelled()) return@Runnable
                onStarted()
                task.doBackground()
                val r = task.result
                // The proxy keeps the same result as the task.
                result = r
                // As in startSync, a task that leaves no result counts as failed.
                if (r == null) onError(BaseException("未知错误")) else onSuccess(r)
            } catch (e: Throwable) {
                // Other throwables are wrapped, so onError always gets a BaseException.
                onError(e as? BaseException ?: BaseException(e))
            }
        }))
    }

    override fun cancel(immediately: Boolean) {
        // If the task has already finished, finish drops the cancelled callback.
        task.cancel(immediately)
        finish(ITask.State.CANCELLED) { task.onCancelled(task.isCancelByUser) }
    }

    override fun onWaiting() = moveTo(ITask.State.WAITING) { task.onWaiting() }

    override fun onStarted() = moveTo(ITask.State.STARTED) { task.onStarted() }

    override fun onSuccess(result: ResultType) = finish(ITask.State.SUCCESS) { task.onSuccess(result) }

    override fun onError(exception: BaseException) = finish(ITask.State.ERROR) { task.onError(exception) }

    override fun onProgress(curr: Long, total: Long) {
        // Progress is posted whatever the state.
        CommonSdk.task().post { task.onProgress(curr, total) }
    }

    /**
     * Only the first final state counts: a result that arrives after a cancel is dropped.
     */
    private fun finish(state: ITask.State, callback: () -> Unit) {
        // The check and the set share one lock, so a worker result and a cancel cannot both end
        // the task. The callbacks are posted outside the lock.
        synchronized(this) {
            if (hasFinished()) return
            setStates(state)
        }
        CommonSdk.task().post {
            callback()
            // onFinished always follows the final callback, with true only for SUCCESS.
            task.onFinished(state == ITask.State.SUCCESS)
        }
    }

    private fun moveTo(state: ITask.State, callback: () -> Unit) {
        synchronized(this) {
            // A finished task ignores a later WAITING or STARTED.
            if (hasFinished()) return
            setStates(state)
        }
        CommonSdk.task().post(callback)
    }

    private fun setStates(state: ITask.State) {
        this.state = state
        task.state = state
    }
}
