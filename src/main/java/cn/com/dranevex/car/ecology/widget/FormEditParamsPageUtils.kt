/*
 * Entry points that create a FormLayerBuilder, run the caller's configuration block on it and
 * return it. The fragment versions forward to the fragment's pageActivity. Showing is left to the
 * builder, which posts itself when the block adds layers or a callback.
 */
package cn.com.dranevex.car.ecology.widget

import android.content.Context
import com.brivetec.moon.sdk.app.base.page.PageFragment

/**
 * pageActivity!! throws if the fragment has no activity.
 */
fun PageFragment.showParamsLayers(
    title: String,
    default1: String = "",
    default2: String = "",
    default3: String = "",
    isAutoShow: Boolean = true,
    init: FormLayerBuilder.() -> Unit
): FormLayerBuilder = pageActivity!!.showParamsLayers(title, isAutoShow, init)

fun PageFragment.showParamsPage(
    title: String,
    isAutoShow: Boolean = true,
    init: FormLayerBuilder.() -> Unit
): FormLayerBuilder = pageActivity!!.showParamsPage(title, isAutoShow, init)

fun Context.showParamsLayers(
    title: String,
    isAutoShow: Boolean = true,
    init: FormLayerBuilder.() -> Unit
): FormLayerBuilder {
    val paramsBuilder = FormLayerBuilder(this, title, isAutoShow)
    // The block runs at once, but auto-show is posted 50 ms later, so properties set on the
    // returned builder right after this call are still used.
    paramsBuilder.init()
    return paramsBuilder
}

fun Context.showParamsPage(
    title: String,
    isAutoShow: Boolean = true,
    init: FormLayerBuilder.() -> Unit
): FormLayerBuilder {
    val paramsBuilder = FormLayerBuilder(this, title, isAutoShow)
    paramsBuilder.init()
    return paramsBuilder
}
