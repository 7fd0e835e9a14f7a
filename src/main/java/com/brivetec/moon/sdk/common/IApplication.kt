package com.brivetec.moon.sdk.common

import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter

/**
 * Lets a context expose app-wide services; DefaultEnvironment only offers this when the context
 * implements it.
 */
interface IApplication {

    /**
     * Returns the underlying platform Application behind this wrapper.
     */
    fun application(): Application

    /** 判断应用是否在运行中
     * @return
     */
    fun isRunning(): Boolean

    /**发送本地广播
     * @param intent
     */
    fun sendLocalBroadcast(intent: Intent)

    /**应用内注册广播接收器
     * @param receiver
     * @param filter
     */
    fun registerLocalReceiver(receiver: BroadcastReceiver, filter: IntentFilter)

    /** 取消应用内注册的广播接收器
     * @param receiver
     */
    fun unregisterLocalReceiver(receiver: BroadcastReceiver)

    /** 注册Activity生命周期监听
     * @param callback
     */
    fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks)

    /** 取消注册Activity生命周期监听
     * @param callback
     */
    fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks)

}
