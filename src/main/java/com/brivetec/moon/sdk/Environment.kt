/*
 * Describes the runtime a host app gives each component: its application and Context, debug flag,
 * handler factory, optional logger, and app and cache directories.
 */
package com.brivetec.moon.sdk

import android.content.Context
import com.brivetec.moon.sdk.common.IApplication
import com.brivetec.moon.sdk.common.Instantiator
import com.brivetec.moon.sdk.log.ILogger
import com.brivetec.moon.sdk.task.IHandler
import java.io.File

/**
 * 宿主环境：每个组件初始化时是宿主APP提供的运行环境
 */
interface Environment {
    fun application(): IApplication?
    fun app(): Context
    fun isDebug(): Boolean
    fun handlerInstantiator(): Instantiator<IHandler>
    /**
     * Implementations that don't override this method have no logger.
     */
    fun logger(): ILogger? {
        return null
    }

    fun appDir(): File
    fun appCacheDir(): File
}
