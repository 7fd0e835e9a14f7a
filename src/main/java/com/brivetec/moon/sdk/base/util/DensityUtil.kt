package com.brivetec.moon.sdk.base.util

import android.content.Context
import com.brivetec.moon.sdk.base.Sdk

object DensityUtil {

    /**
     * Measures with the application's context.
     */
    @JvmStatic
    fun dip2px(dp: Float): Int = dip2px(Sdk.app(), dp)

    /**
     * A null context (a page not attached yet) measures with the application's.
     */
    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int = (dp * (context ?: Sdk.app()).resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Same as [dip2px].
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = dip2px(context, dp)

    /**
     * Same as [dip2px].
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dip2px(context, dp)

    /**
     * Adding 0.5 rounds half up: 3dp at density 1.5 is 4.5, giving 5.
     */
    @JvmStatic
    fun px2dip(context: Context?, px: Float): Int = (px / (context ?: Sdk.app()).resources.displayMetrics.density + 0.5f).toInt()

    /**
     * scaledDensity includes the user's font scale.
     */
    @JvmStatic
    fun px2sp(context: Context, px: Float): Int = (px / context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
}
