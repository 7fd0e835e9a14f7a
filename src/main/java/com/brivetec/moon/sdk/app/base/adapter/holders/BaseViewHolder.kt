package com.brivetec.moon.sdk.app.base.adapter.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The holder type of AbsAdapter and AbsGroupAdapter.
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
