package com.brivetec.moon.sdk.task

import java.util.concurrent.Executor
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * 按优先级执行的线程池：[Priority]靠前的任务先执行，同一优先级按提交顺序(fifo)或倒序执行
 */
class PriorityExecutor(poolSize: Int = CORE_POOL_SIZE, fifo: Boolean = true) : Executor {

    private val seq = AtomicLong(0)

    private val comparator = Comparator<Runnable> { a, b ->
        val left = a as PriorityRunnable
        val right = b as PriorityRunnable
        // A lower ordinal runs first, so the Priority declared first is taken first.
        val byPriority = left.priority.ordinal - right.priority.ordinal
        when {
            byPriority != 0 -> byPriority
            // SEQ breaks ties: fifo takes the oldest first, otherwise the newest.
            fifo -> left.SEQ.compareTo(right.SEQ)
            else -> right.SEQ.compareTo(left.SEQ)
        }
    }

    /**
     * Core and max size are equal because an unbounded queue never makes the pool grow past core.
     * Idle threads end after 30 s.
     */
    private val pool = ThreadPoolExecutor(poolSize, poolSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
        PriorityBlockingQueue(16, comparator), THREAD_FACTORY).apply { allowCoreThreadTimeOut(true) }

    override fun execute(command: Runnable) {
        // Plain runnables are wrapped so the comparator can cast every queued item.
        val runnable = command as? PriorityRunnable ?: PriorityRunnable(null, command)
        // The number is taken before queuing, so ties follow submission order.
        runnable.SEQ = seq.getAndIncrement()
        pool.execute(runnable)
    }

    private companion object {
        const val CORE_POOL_SIZE = 5
        const val KEEP_ALIVE_SECONDS = 30L
        val THREAD_FACTORY = object : ThreadFactory {
            private val count = AtomicInteger(1)
            override fun newThread(r: Runnable) = Thread(r, "moon-task#" + count.getAndIncrement())
        }
    }
}
