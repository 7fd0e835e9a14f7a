/*
 * A hook for custom setup that runs with the host app's Context at initialization.
 */
package com.brivetec.moon.sdk

import android.content.Context

/**
 * 初始化器：用于定制化在宿主App初始化时的操作
 */
interface ComponentInitializer {
    fun init(app: Context)
}
