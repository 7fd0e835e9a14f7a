package com.brivetec.moon.sdk.app

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.common.DefaultEnvironment
import com.brivetec.moon.sdk.common.IApplication

/**
 * 宿主Application基类：注入SDK运行环境，记录应用是否在运行
 */
open class BaseApplication : Application(), IApplication {

    /**
     * Started minus stopped activities. Only main-thread lifecycle callbacks change it, so it
     * needs no locking.
     */
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        // Set before the callbacks and before any subclass code that follows super.onCreate(), so
        // all of it finds the environment.
        CommonSdk.init(DefaultEnvironment(this))
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    override fun application(): Application = this

    /**
     * Running means at least one activity is started (visible).
     */
    override fun isRunning(): Boolean = startedActivities > 0

    override fun sendLocalBroadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun registerLocalReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }

    override fun unregisterLocalReceiver(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }
}
