package com.brivetec.moon.sdk.app.base.adapter.holders

import com.brivetec.moon.sdk.app.base.adapter.listener.ViewHolderListener

interface IViewHolder<T> {
    fun onBindViewHolder(data: T)

    /**
     * Called by the adapter after a tap on the row that its OnItemClickListener did not consume.
     */
    fun onClick(position: Int, data: T)

    /**
     * True consumes the long click; false leaves it to the view system.
     */
    fun onLongClick(position: Int, data: T): Boolean

    fun setOnViewHolderListener(listener: ViewHolderListener?)
}
