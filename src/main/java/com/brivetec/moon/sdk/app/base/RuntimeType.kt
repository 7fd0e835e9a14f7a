package com.brivetec.moon.sdk.app.base

/**
 * 运行环境类型：开发、测试、生产；切换时通知注册的回调
 */
object RuntimeType {
    const val DEV = 0
    const val TEST = 1
    const val RELEASE = 2

    private val callbacks = ArrayList<() -> Unit>()

    var type = RELEASE
        set(value) {
            if (field == value) return
            field = value
            // Callbacks run over a copy, so one of them may register another without a concurrent
            // modification error.
            callbacks.toList().forEach { it.invoke() }
        }

    fun isRelease() = type == RELEASE

    fun registerChangeCallback(callback: () -> Unit) {
        callbacks.add(callback)
    }
}
