/*
 * Resolves color and drawable resource IDs through ContextCompat against the application context
 * from Sdk.app(), so callers need no Context.
 */
package cn.com.dranevex.car.ecology.util

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.brivetec.moon.sdk.base.Sdk

/**
 * Function: 获取颜色
 */
fun getColorFromResource(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(Sdk.app(), colorRes)
}

/**
 * Function: 获取drawable
 */
fun getDrawableFromResource(@DrawableRes drawableRes: Int): Drawable? {
    return ContextCompat.getDrawable(Sdk.app(), drawableRes)
}
