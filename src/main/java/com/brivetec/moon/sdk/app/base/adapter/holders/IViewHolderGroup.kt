package com.brivetec.moon.sdk.app.base.adapter.holders

/**
 * A holder that AbsGroupAdapter uses for group header rows.
 */
interface IViewHolderGroup<G> {
    /**
     * In the click methods, position is the group index.
     */
    fun onBindViewHolderGroup(data: G)

    fun onClickGroup(position: Int, data: G)

    fun onLongClickGroup(position: Int, data: G): Boolean
}
