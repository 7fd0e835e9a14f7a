package com.brivetec.moon.sdk.app.base.adapter.holders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.brivetec.moon.sdk.app.base.adapter.listener.ViewHolderListener
import kotlinx.android.extensions.LayoutContainer

/**
 * Row holder of the adapters: inflates its layout into the parent without attaching it.
 * Subclasses need a (Context, ViewGroup) constructor, which the adapters call by reflection.
 */
abstract class AbsViewHolder<T>(val context: Context, parent: ViewGroup?, @LayoutRes layoutId: Int) :
    BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)),
    IViewHolder<T>,
    LayoutContainer {

    /**
     * Lets Kotlin synthetic view lookups find views inside this row.
     */
    override val containerView: View
        get() = itemView

    /**
     * Does nothing by default; subclasses override it to react to taps nobody consumed.
     */
    override fun onClick(position: Int, data: T) {
    }

    /**
     * False leaves the long click unconsumed.
     */
    override fun onLongClick(position: Int, data: T): Boolean = false

    override fun setOnViewHolderListener(listener: ViewHolderListener?) {
    }
}
