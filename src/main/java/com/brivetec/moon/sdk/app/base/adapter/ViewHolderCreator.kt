package com.brivetec.moon.sdk.app.base.adapter

import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder

/**
 * Picks the holder class of each row of an AbsAdapter.
 */
interface ViewHolderCreator<T> {
    fun getItemViewType(position: Int, data: T): Int

    /**
     * Must return a class for every type that getItemViewType can return.
     */
    fun getItemViewHolder(viewType: Int): Class<out AbsViewHolder<*>>
}
