package com.brivetec.moon.sdk.base.util

import com.brivetec.moon.sdk.base.Sdk

object DensityUtil {

    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * Sdk.app().resources.displayMetrics.density + 0.5f).toInt()
}
