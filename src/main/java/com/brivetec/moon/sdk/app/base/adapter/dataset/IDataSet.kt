package com.brivetec.moon.sdk.app.base.adapter.dataset

/**
 * The rows of an AbsAdapter, at positions 0 until size().
 */
interface IDataSet<T> {
    val dataSet: MutableList<T>

    fun addData(data: T)

    /**
     * A null list adds nothing.
     */
    fun addDataSet(data: List<T>?)

    fun clear()

    fun size(): Int

    fun get(position: Int): T
}
