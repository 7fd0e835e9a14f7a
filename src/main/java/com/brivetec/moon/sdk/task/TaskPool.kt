package com.brivetec.moon.sdk.task

import com.brivetec.moon.sdk.IExecutorPool
import com.brivetec.moon.sdk.common.BaseException
import com.brivetec.moon.sdk.log.LogUtil
import com.brivetec.moon.sdk.util.AtomicHelper

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

internal object TaskPool : IExecutorPool {
    private val io = AtomicReference<Executor>()
    private val download = AtomicReference<Executor>()
    private val http = AtomicReference<Executor>()
    private val common = AtomicReference<Executor>()
    private val processorCount = Runtime.getRuntime().availableProcessors()
    /**
     * Get the global io executor.
     */
    override fun io(): Executor {
        return getOrCreateExecutor(io)
    }

    override fun download(): Executor {
        return getOrCreateExecutor(download, 2)
    }

    override fun http(): Executor {
        // No fixed size, and tasks are not taken first in, first out.
        return getOrCreateExecutor(http, null, false)
    }

    override fun common(): Executor {
        // Half the cores when there are more than two, for example 8 cores gives 4 threads; with
        // one or two cores every core is used.
        val size = processorCount
        return getOrCreateExecutor(common, if (size > 2) size / 2 else size)
    }

    /**
     * Get an executor, if not available, an executor using default configuration will be created
     *
     * @param res       stored on the target executor
     * @param poolSize  Thread pool size
     * @param fifo      Whether the queue of tasks is first in, first out
     */
    private fun getOrCreateExecutor(
        res: AtomicReference<Executor>,
        poolSize: Int? = null,
        fifo: Boolean = true
    ): Executor {
        try {
            // The null check skips building an executor on later calls; setOnce keeps the first
            // stored value if two threads race here.
            if (res.get() == null) {
                AtomicHelper.setOnce(
                    res,
                    if (poolSize == null) PriorityExecutor(fifo = fifo) else PriorityExecutor(
                        poolSize,
                        fifo
                    )
                )
            }
        } catch (ex: BaseException) {
            // Failures are only logged, so the result can still be null if nothing was stored.
            LogUtil.e(ex)
        }
        return res.get()
    }
}
