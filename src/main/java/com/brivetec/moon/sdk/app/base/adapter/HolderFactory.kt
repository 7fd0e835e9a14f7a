package com.brivetec.moon.sdk.app.base.adapter

import android.content.Context
import android.view.ViewGroup
import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder

/**
 * Creates a holder through its (Context, ViewGroup) constructor.
 */
internal fun createHolder(holderClass: Class<*>, context: Context, parent: ViewGroup): AbsViewHolder<*> {
    // Throws NoSuchMethodException when the class has no (Context, ViewGroup) constructor.
    val constructor = holderClass.getDeclaredConstructor(Context::class.java, ViewGroup::class.java)
    // Lets private and package-private constructors be called.
    constructor.isAccessible = true
    return constructor.newInstance(context, parent) as AbsViewHolder<*>
}
