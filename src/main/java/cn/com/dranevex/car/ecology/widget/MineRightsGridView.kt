/*
 * Shows UnRightsBean entries as inflated label views inside an MNLableGridView and reports taps on
 * them. setData replaces the held items and rebuilds every child through renderItems, which also
 * runs once in init while the list is still empty. Each label's click handler reads the listener
 * at tap time, so setItemClick may be called before or after setData.
 */
package cn.com.dranevex.car.ecology.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.page.UnRightsBean

import com.brivetec.moon.sdk.app.base.adapter.listener.OnItemClickListener
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.ui.formedit.widget.MNLableGridView

import com.brivetec.moon.sdk.base.util.DensityUtil as DensityUtils

class MineRightsGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var labelGridView: MNLableGridView? = null
    private val items: MutableList<UnRightsBean> = mutableListOf()

    private var itemClickListener: OnItemClickListener<UnRightsBean>? = null

    init {
        // The grid is set up with setRows(2) and an 8dp spacing converted to pixels for the
        // current screen density.
        labelGridView = MNLableGridView(context).apply {
            this.setRows(2)
            this.setViewMargin(DensityUtils.dip2px(context, 8f))
        }
        renderItems()
        addView(labelGridView)
    }

    private fun renderItems() {
        // Clearing first keeps repeated setData calls from appending a second copy of every label.
        labelGridView?.removeAllViews()
        items.forEachIndexed { index, unRightsBean ->
            val addTagView = LayoutInflater.from(context).inflate(R.layout.mn_label_tab_item, null)
            val nameTextView = addTagView.findViewById<TextView>(R.id.name)
            val subNameTextView = addTagView.findViewById<TextView>(R.id.sub_name)
            val layout = addTagView.findViewById<LinearLayout>(com.brivetec.moon.sdk.app.R.id.layout)

            nameTextView.text = unRightsBean.name

            // The index is the item's position in items when it was rendered, e.g. the third bean
            // reports index 2.
            layout.onClick {
                itemClickListener?.onItemClick(index, unRightsBean)
            }
            labelGridView?.addView(addTagView)
        }
    }

    fun setData(list: List<UnRightsBean>) {
        // Items are copied into this view's own list, so later changes to the caller's list show
        // only after another setData.
        items.clear()
        items.addAll(list)
        renderItems()
    }

    fun setItemClick(itemClick: OnItemClickListener<UnRightsBean>) {
        this.itemClickListener = itemClick
    }
}
