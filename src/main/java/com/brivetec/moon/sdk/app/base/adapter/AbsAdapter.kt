package com.brivetec.moon.sdk.app.base.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivetec.moon.sdk.app.base.adapter.dataset.IDataSet
import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.app.base.adapter.holders.BaseViewHolder
import com.brivetec.moon.sdk.app.base.adapter.listener.OnItemClickListener

/**
 * A list adapter over an IDataSet whose holders come from a ViewHolderCreator (or one holder
 * class for every row).
 */
open class AbsAdapter<T>(
    private val context: Context?,
    private val dataSet: IDataSet<T>,
    private val creator: ViewHolderCreator<T>
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Every row gets view type 0 and the same holder class.
     */
    constructor(context: Context?, dataSet: IDataSet<T>, holderClass: Class<out AbsViewHolder<*>>) :
        this(context, dataSet, object : ViewHolderCreator<T> {
            override fun getItemViewType(position: Int, data: T): Int = 0

            override fun getItemViewHolder(viewType: Int): Class<out AbsViewHolder<*>> = holderClass
        })

    private var onItemClickListener: OnItemClickListener<T>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int = dataSet.size()

    override fun getItemViewType(position: Int): Int = creator.getItemViewType(position, dataSet.get(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // A context given to the constructor wins; when it is null, the RecyclerView's is used.
        val holder = createHolder(creator.getItemViewHolder(viewType), context ?: parent.context, parent)
        @Suppress("UNCHECKED_CAST")
        holder as AbsViewHolder<T>
        holder.itemView.setOnClickListener {
            // The position is read at click time because holders are recycled across rows.
            // NO_POSITION means the row is going away or not yet laid out after a change.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val data = dataSet.get(position)
                // Only an explicit true skips the holder; no listener, or false, lets the holder
                // handle the tap.
                if (onItemClickListener?.onItemClick(position, data) != true) {
                    holder.onClick(position, data)
                }
            }
        }
        holder.itemView.setOnLongClickListener {
            val position = holder.bindingAdapterPosition
            // A long click on a row without a position is not consumed.
            position != RecyclerView.NO_POSITION && holder.onLongClick(position, dataSet.get(position))
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        (holder as AbsViewHolder<T>).onBindViewHolder(dataSet.get(position))
    }
}
