/*
 * Offers static entry points, also callable from Java through @JvmStatic, that do nothing while
 * debugEnabled is false. Otherwise they forward the message to LoggerQueue under commonTag or a
 * tag the caller gives. A null message becomes "obj = null". Error calls also print any
 * throwable's stack trace. The three private fields are the shared state, changed through isDebug,
 * commonTag and addLogger.
 */
package com.brivetec.moon.sdk.log

import com.brivetec.moon.sdk.CommonSdk

/**
 * @Description: log工具类
 */
object LogUtil {
    private var commonTag = "BriveTec"
    /**
     * Read once, when LogUtil is first used; after that only isDebug changes it.
     */
    private var debugEnabled = CommonSdk.environment().isDebug()
    private var queue = LoggerQueue

    @JvmStatic
    fun isDebug(d: Boolean) {
        debugEnabled = d
    }

    @JvmStatic
    fun commonTag(tag: String) {
        commonTag = tag
    }

    @JvmStatic
    fun addLogger(l: ILogger?) {
        queue.addLogger(l)
    }

    @JvmStatic
    fun array(title: String, vararg message: Any) {
        if (!debugEnabled) return
        queue.array(commonTag, title, *message)
    }

    @JvmStatic
    fun d(any: Any?) {
        if (!debugEnabled) return
        // Unlike i, v and w, d passes the object itself rather than its text to the queue.
        queue.d(commonTag, any ?: "obj = null")
    }

    @JvmStatic
    fun i(any: Any) {
        if (!debugEnabled) return
        // This overload takes a non-null Any, so it needs no "obj = null" fallback.
        queue.i(commonTag, any.toString())
    }

    @JvmStatic
    fun v(any: Any) {
        if (!debugEnabled) return
        queue.v(commonTag, any.toString())
    }

    @JvmStatic
    fun w(any: Any) {
        if (!debugEnabled) return
        queue.w(commonTag, any.toString())
    }

    @JvmStatic
    fun xml(xml: String) {
        if (!debugEnabled) return
        queue.xml(commonTag, xml)
    }

    @JvmStatic
    fun array(tag: String, title: String, vararg message: Any) {
        if (!debugEnabled) return
        queue.array(tag, title, *message)
    }

    @JvmStatic
    fun d(tag: String, any: Any?) {
        if (!debugEnabled) return
        queue.d(tag, any ?: "obj = null")
    }

    @JvmStatic
    fun i(tag: String, any: Any?) {
        if (!debugEnabled) return
        queue.i(tag, (any ?: "obj = null").toString())
    }

    @JvmStatic
    fun v(tag: String, any: Any?) {
        if (!debugEnabled) return
        queue.v(tag, (any ?: "obj = null").toString())
    }

    @JvmStatic
    fun w(tag: String, any: Any?) {
        if (!debugEnabled) return
        queue.w(tag, (any ?: "obj = null").toString())
    }

    @JvmStatic
    fun xml(tag: String, xml: String) {
        if (!debugEnabled) return
        queue.xml(tag, xml)
    }

    @JvmStatic
    fun e(any: Any?) {
        if (!debugEnabled) return
        queue.e(commonTag, null, (any ?: "obj = null").toString())
        // Prints the trace to standard error as well, since the queue entry gets a null throwable
        // here.
        if (any is Throwable) any.printStackTrace()
    }

    @JvmStatic
    fun e(tag: String, any: Any?) {
        if (!debugEnabled) return
        queue.e(tag, null, (any ?: "obj = null").toString())
        if (any is Throwable) any.printStackTrace()
    }

    @JvmStatic
    fun e(throwable: Throwable, any: Any?) {
        if (!debugEnabled) return
        queue.e(commonTag, throwable, (any ?: "obj = null").toString())
        // When any is itself a Throwable, both traces are printed, so the same exception passed
        // twice is printed twice.
        throwable.printStackTrace()
        if (any is Throwable) any.printStackTrace()
    }

    @JvmStatic
    fun e(tag: String, throwable: Throwable?, any: Any?) {
        if (!debugEnabled) return
        queue.e(tag, throwable, (any ?: "obj = null").toString())
        throwable?.printStackTrace()
        if (any is Throwable) any.printStackTrace()
    }

    @JvmStatic
    fun json(json: Any?) {
        if (!debugEnabled) return
        // Strings go through as they are, null becomes "obj = null", and any other object is first
        // turned into text by CommonSdk.json().toJson.
        if (json != null && json !is String) {
            queue.json(commonTag, CommonSdk.json().toJson(json))
            return
        }
        queue.json(commonTag, (json ?: "obj = null").toString())
    }

    @JvmStatic
    fun json(tag: String, json: Any?) {
        if (!debugEnabled) return
        // Same branching as json(Any?), with the caller's tag in place of commonTag.
        if (json != null && json !is String) {
            queue.json(tag, CommonSdk.json().toJson(json))
            return
        }
        queue.json(tag, (json ?: "obj = null").toString())
    }
}
