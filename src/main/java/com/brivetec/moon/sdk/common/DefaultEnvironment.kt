/*
 * Supplies the default Environment from an Android Context. The logger and the debug flag are
 * fixed once at construction. The directory accessors read the context on each call, and each call
 * for the handler instantiator creates a new one.
 */
package com.brivetec.moon.sdk.common

import android.content.Context
import android.content.pm.ApplicationInfo
import com.brivetec.moon.sdk.Environment
import com.brivetec.moon.sdk.log.DefLogger
import com.brivetec.moon.sdk.log.ILogger
import java.io.File

/**
 * [Environment]缺省实现
 */
open class DefaultEnvironment constructor(private val app: Context) : Environment {

    private val mLogger: DefLogger

    private val debugMode: Boolean

    init {
        mLogger = DefLogger()
        val appInfo = app.applicationInfo
        // Debug only when the application info exists and its FLAG_DEBUGGABLE bit is set; the
        // infix and binds tighter than !=, so the masked flags are compared to zero.
        debugMode = appInfo != null && appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    override fun logger(): ILogger {
        return mLogger
    }

    override fun app(): Context {
        return app
    }

    override fun application(): IApplication? {
        // Returns the context itself when it implements IApplication, otherwise null.
        if (app is IApplication) return app
        return null
    }

    override fun appCacheDir(): File {
        // Throws NullPointerException rather than returning null when the context has no cache
        // directory.
        return this.app.cacheDir ?: throw NullPointerException()
    }

    override fun appDir(): File {
        return this.app.filesDir ?: throw NullPointerException()
    }

    override fun isDebug(): Boolean {
        return debugMode
    }

    override fun handlerInstantiator(): AndroidHandlerInstantiator {
        return AndroidHandlerInstantiator()
    }
}
