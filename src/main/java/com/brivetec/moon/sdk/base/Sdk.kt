package com.brivetec.moon.sdk.base

import android.app.Application
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.ComponentsInstaller
import com.brivetec.moon.sdk.IJsonHelper
import com.brivetec.moon.sdk.ITaskExecutor
import com.brivetec.moon.sdk.base.img.IImageLoader
import com.brivetec.moon.sdk.base.img.UilImageLoader
import com.brivetec.moon.sdk.common.IApplication
import com.brivetec.moon.sdk.event.EventBus
import com.brivetec.moon.sdk.event.IEventBus
import com.brivetec.moon.sdk.http.HttpSdk
import yx.sdk.page.PageManager
import yx.sdk.page.internal.PageManagerImpl

/**
 * App层统一入口：页面、网络、Json、任务、事件、图片、埋点、缓存
 */
object Sdk {

    @JvmStatic
    fun app(): Application = CommonSdk.app()

    /**
     * Null when the running Application does not implement [IApplication].
     */
    @JvmStatic
    fun application(): IApplication? = CommonSdk.environment().application()

    /**
     * PageManagerImpl is an object, so every call returns the same page manager.
     */
    @JvmStatic
    fun page(): PageManager = PageManagerImpl

    @JvmStatic
    fun http() = HttpSdk.http()

    @JvmStatic
    fun json(): IJsonHelper = CommonSdk.json()

    @JvmStatic
    fun task(): ITaskExecutor = CommonSdk.task()

    /**
     * The EventBus object itself, the same instance on every call.
     */
    @JvmStatic
    fun event(): IEventBus = EventBus

    /**
     * The UilImageLoader object itself, the same instance on every call.
     */
    @JvmStatic
    fun image(): IImageLoader = UilImageLoader

    @JvmStatic
    fun tracker() = CommonSdk.tracker()

    @JvmStatic
    fun cache() = ComponentsInstaller.cache()
}
