/*
 * Wraps a runnable with a priority, which falls back to DEFAULT when null, and a mutable SEQ
 * value; run only delegates.
 */
package com.brivetec.moon.sdk.task

/**
 * 给Runnable进行包装提供优先级
 */

class PriorityRunnable(priority: Priority?, private val runnable: Runnable) : Runnable {
    val priority: Priority
    var SEQ: Long = 0

    init {
        this.priority = priority ?: Priority.DEFAULT
    }

    override fun run() {
        runnable.run()
    }

}
