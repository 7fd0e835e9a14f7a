package com.brivetec.moon.sdk

import android.app.Application
import com.brivetec.moon.sdk.http.HttpSdk
import com.brivetec.moon.sdk.json.FastJsonHelper
import com.brivetec.moon.sdk.task.DefTaskExecutor
import com.brivetec.moon.sdk.task.TaskPool

/**
 * 组件公共入口：宿主App初始化时注入运行环境，组件从这里取环境、线程、Json、网络和埋点
 */
object CommonSdk {

    private var env: Environment? = null

    /**
     * Called once by the host application before any component is used.
     */
    @JvmStatic
    fun init(environment: Environment) {
        // A later call replaces the environment.
        env = environment
    }

    @JvmStatic
    fun environment(): Environment = env ?: throw IllegalStateException("CommonSdk.init has not run")

    @JvmStatic
    fun app(): Application = environment().app().applicationContext as Application

    @JvmStatic
    fun executor(): IExecutorPool = TaskPool

    @JvmStatic
    fun task(): ITaskExecutor = DefTaskExecutor

    @JvmStatic
    fun json(): IJsonHelper = FastJsonHelper

    @JvmStatic
    fun http() = HttpSdk.http()

    @JvmStatic
    fun tracker() = ComponentsInstaller.mTracker

    /**
     * Tracking is on unless the host turned it off.
     */
    @JvmStatic
    fun isTracker(): Boolean = trackerEnabled

    /**
     * isTracker reads this on every call, so a change takes effect at once.
     */
    var trackerEnabled = true
}
