package com.brivetec.moon.sdk.app.base.adapter.dataset

/**
 * Groups and their children for AbsGroupAdapter, which shows each group as a header row followed
 * by its children.
 */
class DataSetGroup<G, C> {
    val groups: MutableList<G> = ArrayList()
    private val children: MutableList<List<C>> = ArrayList()

    /**
     * Replaces the content; children[i] belongs to groups[i], a missing entry means no children.
     */
    fun setDataSet(groups: List<G>, children: List<List<C>>) {
        this.groups.clear()
        this.groups.addAll(groups)
        this.children.clear()
        // The outer list is copied but the child lists are not, so later changes to a caller's
        // child list show up here.
        this.children.addAll(children)
    }

    fun getChildren(groupIndex: Int): List<C> = children.getOrNull(groupIndex) ?: emptyList()

    fun groupCount(): Int = groups.size
}
