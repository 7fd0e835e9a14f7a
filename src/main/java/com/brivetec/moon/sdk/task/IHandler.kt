/*
 * Handler abstraction: post runnables with an optional delay, remove them, and send messages with
 * a code, two ints and an object.
 */
package com.brivetec.moon.sdk.task

interface IHandler {
    fun post(runnable: Runnable, delayMillis: Long = 0L)
    fun removeCallbacks(runnable: Runnable)
    fun handleMessage(what: Int, arg1: Int = 0, arg2: Int = 0, obj: Any? = null)
    fun sendMessage(what: Int, arg1: Int = 0, arg2: Int = 0, obj: Any? = null, delayMillis: Long = 0L)
}
