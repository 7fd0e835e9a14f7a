package com.brivetec.moon.sdk.app.base.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivetec.moon.sdk.app.base.adapter.dataset.DataSetGroup
import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.app.base.adapter.holders.BaseViewHolder
import com.brivetec.moon.sdk.app.base.adapter.holders.IViewHolderGroup
import com.brivetec.moon.sdk.app.base.adapter.listener.OnItemClickGroupListener

/**
 * Shows each group of a DataSetGroup as a header row followed by its children, in one flat list.
 */
open class AbsGroupAdapter<G, C>(
    private val context: Context?,
    private val dataSet: DataSetGroup<G, C>,
    private val creator: ViewHolderCreatorGroup<G, C>
) : RecyclerView.Adapter<BaseViewHolder>() {

    private var onItemClickListener: OnItemClickGroupListener<G, C>? = null

    fun setOnItemClickListener(listener: OnItemClickGroupListener<G, C>?) {
        onItemClickListener = listener
    }

    /**
     * Group index and child index (-1 for the group's header row) of a flat position.
     */
    private fun locate(position: Int): Pair<Int, Int> {
        // Each group spans childCount + 1 positions from start. With groups of 2 and 0 children: 0
        // is group 0's header, 1 and 2 its children, and 3 is group 1's header. The cost grows
        // with the number of groups.
        var start = 0
        for (groupIndex in 0 until dataSet.groupCount()) {
            val childCount = dataSet.getChildren(groupIndex).size
            if (position <= start + childCount) {
                return groupIndex to position - start - 1
            }
            start += childCount + 1
        }
        // Reached only for a position at or past itemCount.
        throw IndexOutOfBoundsException("position $position, count $itemCount")
    }

    /**
     * Recounted on every call; a missing child list counts as a header alone.
     */
    override fun getItemCount(): Int =
        (0 until dataSet.groupCount()).sumOf { dataSet.getChildren(it).size + 1 }

    // Group types are even and child types odd, so both levels can use the same user types.
    override fun getItemViewType(position: Int): Int {
        val (groupIndex, childIndex) = locate(position)
        val children = dataSet.getChildren(groupIndex)
        return if (childIndex < 0) {
            // User type 3 becomes 6 for a group and 7 for a child. User types must be
            // non-negative, or a negative child type decodes as a group type, and small enough to
            // double without overflow.
            creator.getGroupHolder(groupIndex, children.size, dataSet.groups[groupIndex]) * 2
        } else {
            creator.getChildHolder(groupIndex, childIndex, children.size, children[childIndex]) * 2 + 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Undoes the encoding: even types halve to the group's user type, odd types to the
        // child's.
        val holderClass = if (viewType % 2 == 0) creator.getGroupHolder(viewType / 2) else creator.getChildHolder(viewType / 2)
        val holder = createHolder(holderClass, context ?: parent.context, parent)
        // Headers and children get the same listeners; locate decides at click time which level
        // was hit.
        holder.itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onClick(holder, position)
        }
        holder.itemView.setOnLongClickListener {
            val position = holder.bindingAdapterPosition
            position != RecyclerView.NO_POSITION && onLongClick(holder, position)
        }
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    private fun onClick(holder: AbsViewHolder<*>, position: Int) {
        val (groupIndex, childIndex) = locate(position)
        val group = dataSet.groups[groupIndex]
        if (childIndex < 0) {
            // A header's click reaches the holder only when the listener did not return true and
            // the holder implements IViewHolderGroup.
            if (onItemClickListener?.onItemGroupClick(groupIndex, group, holder) != true) {
                (holder as? IViewHolderGroup<G>)?.onClickGroup(groupIndex, group)
            }
        } else {
            val child = dataSet.getChildren(groupIndex)[childIndex]
            if (onItemClickListener?.onItemChildClick(childIndex, child, groupIndex, holder) != true) {
                (holder as AbsViewHolder<C>).onClick(childIndex, child)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onLongClick(holder: AbsViewHolder<*>, position: Int): Boolean {
        val (groupIndex, childIndex) = locate(position)
        return if (childIndex < 0) {
            (holder as? IViewHolderGroup<G>)?.onLongClickGroup(groupIndex, dataSet.groups[groupIndex]) ?: false
        } else {
            (holder as AbsViewHolder<C>).onLongClick(childIndex, dataSet.getChildren(groupIndex)[childIndex])
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val (groupIndex, childIndex) = locate(position)
        if (childIndex < 0) {
            (holder as IViewHolderGroup<G>).onBindViewHolderGroup(dataSet.groups[groupIndex])
        } else {
            (holder as AbsViewHolder<C>).onBindViewHolder(dataSet.getChildren(groupIndex)[childIndex])
        }
    }
}
