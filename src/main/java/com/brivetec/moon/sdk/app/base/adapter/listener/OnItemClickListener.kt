package com.brivetec.moon.sdk.app.base.adapter.listener

fun interface OnItemClickListener<T> {
    /**
     * @return true when the click is consumed; the adapter then skips the holder's own onClick
     */
    fun onItemClick(position: Int, data: T): Boolean
}
