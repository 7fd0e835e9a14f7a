/*
 * Base for tasks. Result and state are volatile so other threads see updates, and state starts at
 * IDLE. hasFinished treats CANCELLED, ERROR and SUCCESS as final. Priority and executor are null
 * unless a subclass overrides them.
 */
package com.brivetec.moon.sdk.task

import java.util.concurrent.Executor

/**
 * 任务
 */
abstract class AbsTask<ResultType> : ITask<ResultType> {

    /**
     * 返回任务支持的优先级
     */
    internal open val priority: Priority?
        get() = null

    /**
     * 返回任务的执行器
     */
    internal open val executor: Executor?
        get() = null

    /**
     * 保存任务结果
     */
    @Volatile
    override var result: ResultType? = null

    /**
     * 任务状态，创建时为IDLE，最终结果为CANCELLED or SUCCESS or ERROR
     */
    @Volatile
    override var state: ITask.State = ITask.State.IDLE
        internal set

    /**
     * Stays true unless cancelSelf runs, so any other cancel counts as one made by the user.
     */
    @Volatile
    internal var isCancelByUser: Boolean = true
        private set

    var proxy: AbsTask<ResultType>? = null
        internal set

    override fun hasFinished(): Boolean =
        when (state) {
            ITask.State.CANCELLED, ITask.State.ERROR, ITask.State.SUCCESS -> true
            else -> false
        }

    override fun hasCancelled(): Boolean = this.state == ITask.State.CANCELLED

    fun cancelSelf() {
        // Cleared before cancel(true) so the flag already reads false while the cancellation runs.
        isCancelByUser = false
        cancel(true)
    }

}
