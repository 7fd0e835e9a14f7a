package com.brivetec.moon.sdk.base.util.statusbar

import android.app.Activity
import android.view.View

object StatusBarSettingHelper {

    /**
     * [dark] true draws dark status bar icons, for a light status bar.
     */
    @JvmStatic
    fun statusBarLightMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        // Only the light-status-bar bit changes; all other flags are kept.
        decor.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
