package com.brivetec.moon.sdk.app.base.adapter.listener

import com.brivetec.moon.sdk.app.base.adapter.holders.BaseViewHolder

/**
 * Clicks of AbsGroupAdapter; a true return consumes the click, so the holder's own onClick is
 * skipped.
 */
abstract class OnItemClickGroupListener<G, C> {
    /**
     * childIndex counts within its group, not in the flat list.
     */
    open fun onItemChildClick(childIndex: Int, data: C?, groupIndex: Int, viewHolder: BaseViewHolder): Boolean = false

    open fun onItemGroupClick(groupIndex: Int, group: G, holder: BaseViewHolder): Boolean = false
}
