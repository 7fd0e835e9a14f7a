package com.brivetec.moon.sdk.log

/**
 * @Description: log 接口
 */
interface ILogger {
    /**
     * Callers pass any object; implementations decide how it becomes text.
     */
    fun d(tag: String, any: Any)
    fun i(tag: String, any: Any)
    fun w(tag: String, any: Any)
    fun v(tag: String, any: Any)
    fun e(tag: String, any: Any)
    fun e(tag: String, throwable: Throwable?, any: Any)
    fun json(tag: String, json: String)
    fun xml(tag: String, xml: String)
    fun array(tag: String, title: String, vararg any: Any)
    /**
     * Defaults to null, so loggers that do not override it report no fixed tag.
     */
    fun onlyTag(): String? = null
}

/** Simple class name of the receiver (or its full class name when it has none), usable as a log tag. */
val Any.TAG: String
    get() = this::class.simpleName ?: this.javaClass.name
