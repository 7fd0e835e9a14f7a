package com.brivetec.moon.sdk.app.base.adapter.annotation

import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import kotlin.reflect.KClass

/**
 * Holders of a list page. viewType names the model field whose int value picks the holder by its
 * index in [value]; a model without that field uses the first holder.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ViewHolders(vararg val value: KClass<out AbsViewHolder<*>>, val viewType: String = "")
