package com.brivetec.moon.sdk.app.base.adapter

/**
 * Picks the holder classes of an AbsGroupAdapter: a user type for each group and child, then the
 * holder class of that type (an AbsViewHolder; group holders also implement IViewHolderGroup).
 */
interface ViewHolderCreatorGroup<G, C> {
    /**
     * Returns a user type, which the adapter doubles; keep it non-negative.
     */
    fun getGroupHolder(position: Int, childCount: Int, group: G): Int

    fun getGroupHolder(userType: Int): Class<*>

    /**
     * Same rule for child types; a group type and a child type may share a number.
     */
    fun getChildHolder(position: Int, childPosition: Int, childCount: Int, child: C): Int

    fun getChildHolder(userType: Int): Class<*>
}
