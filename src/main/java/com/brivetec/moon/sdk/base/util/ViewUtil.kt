package com.brivetec.moon.sdk.base.util

import android.view.View
import cn.brivetec.moon.imagepicker.util.screenHeight
import cn.brivetec.moon.imagepicker.util.screenWidth
import com.brivetec.moon.sdk.base.Sdk

object ViewUtil {

    @JvmStatic
    fun getScreenWidth(): Int = screenWidth

    @JvmStatic
    fun getScreenHeight(): Int = screenHeight

    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = Sdk.app().resources
        // Reads the framework's own dimension; an id of 0 means it is absent.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform has no such dimension.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /**
     * The laid-out width, or the measured one before layout; 0 without a view.
     */
    @JvmStatic
    fun getWidth(view: View?): Int = if (view == null) 0 else if (view.width > 0) view.width else view.measuredWidth

    @JvmStatic
    fun getHeight(view: View?): Int = if (view == null) 0 else if (view.height > 0) view.height else view.measuredHeight
}
