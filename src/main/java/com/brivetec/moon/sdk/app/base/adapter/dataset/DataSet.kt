package com.brivetec.moon.sdk.app.base.adapter.dataset

/**
 * The rows of an AbsAdapter; the adapter is not notified, callers do that after a change.
 */
open class DataSet<T> : IDataSet<T> {
    /**
     * The live list is exposed; edits made straight on it show in the adapter only after a notify.
     */
    override val dataSet: MutableList<T> = ArrayList()

    override fun addData(data: T) {
        dataSet.add(data)
    }

    override fun addDataSet(data: List<T>?) {
        data?.let { dataSet.addAll(it) }
    }

    override fun clear() {
        dataSet.clear()
    }

    override fun size(): Int = dataSet.size

    override fun get(position: Int): T = dataSet[position]
}
