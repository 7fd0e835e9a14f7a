/*
 * Sends each logging call on to the registered ILogger instances. addLogger keeps a list keyed by
 * class name and makes the first logger added the default. Every log method goes through dispatch,
 * which chooses targets by comparing each logger's onlyTag with the call's tag. Until a logger is
 * added, the list stays null and calls print nothing.
 */
package com.brivetec.moon.sdk.log

import android.text.TextUtils

/**
 * 日志分发：只有一个日志时交给默认日志；有多个时优先交给onlyTag与tag匹配的日志，没有匹配的则全部输出
 */
object LoggerQueue : ILogger {

    private var defaultLogger: ILogger = DefLogger()
    private var loggers: ArrayList<ILogger>? = null

    fun addLogger(logger: ILogger?) {
        if (logger == null) {
            return
        }
        // Loggers whose class has no qualified name are rejected. The name is also the duplicate
        // key, so a second instance of a class already registered is dropped.
        val loggerName: String? = logger::class.qualifiedName
        if (loggerName == null) {
            return
        }

        loggers?.forEach {
            if (TextUtils.equals(loggerName, it::class.qualifiedName)) {
                return
            }
        }

        //第一次加入的以第一个为默认
        if (loggers.isNullOrEmpty()) {
            defaultLogger = logger
        }
        if (loggers == null) {
            loggers = ArrayList()
        }
        loggers?.add(logger)
    }

    private fun dispatch(tag: String, function: (ILogger) -> Unit) {
        loggers?.apply {
            //只有一个直接走
            if (size <= 1) {
                // With one logger, that logger is the first one added. It runs when it has no
                // onlyTag or its onlyTag equals the tag; otherwise the message is dropped.
                if (defaultLogger.onlyTag().isNullOrEmpty() || TextUtils.equals(
                        defaultLogger.onlyTag(),
                        tag
                    )
                ) {
                    function.invoke(defaultLogger)
                }
            } else {
                //数量大于1
                var targetLogger: ILogger? = null
                this.forEach {
                    //匹配专有tag的日志
                    if (!it.onlyTag().isNullOrEmpty() && TextUtils.equals(
                            it.onlyTag(),
                            tag
                        )
                    ) {
                        // The loop does not break, so if several loggers share the matching
                        // onlyTag, the last one wins.
                        targetLogger = it
                    }
                }
                // Example: take A with no onlyTag and B with onlyTag "net". Tag "net" goes only to
                // B, while tag "ui" goes to both A and B, because the fallback ignores onlyTag.
                if (targetLogger != null) {
                    function.invoke(targetLogger!!)
                } else {
                    //如果没有专有tag的,那么就全部输出普通日志
                    forEach {
                        function.invoke(it)
                    }
                }
            }
        }
    }

    override fun onlyTag(): String? {
        return super.onlyTag()
    }

    override fun d(tag: String, any: Any) {
        dispatch(tag) { it.d(tag, any) }
    }

    override fun e(tag: String, any: Any) {
        dispatch(tag) { it.e(tag, any) }
    }

    override fun i(tag: String, any: Any) {
        dispatch(tag) { it.i(tag, any) }
    }

    override fun json(tag: String, json: String) {
        dispatch(tag) { it.json(tag, json) }
    }

    override fun xml(tag: String, xml: String) {
        dispatch(tag) { it.xml(tag, xml) }
    }

    override fun v(tag: String, any: Any) {
        dispatch(tag) { it.v(tag, any) }
    }

    override fun w(tag: String, any: Any) {
        dispatch(tag) { it.w(tag, any) }
    }

    override fun e(tag: String, throwable: Throwable?, any: Any) {
        dispatch(tag) { it.e(tag, throwable, any) }
    }

    override fun array(tag: String, title: String, vararg any: Any) {
        dispatch(tag) { it.array(tag, title, *any) }
    }
}
