/*
 * Shows plate options as tappable labels inside an MNLableGridView and keeps one label looking
 * selected. setData appends options to keyValueList and rebuilds every label. Tapping a label
 * marks both it and its model selected, notifies the listener, and clears the selected look on the
 * other labels. The other models keep their flags.
 */
package cn.com.dranevex.car.ecology.widget.carmanage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R

import com.brivetec.moon.sdk.app.base.KeyValueModel
import com.brivetec.moon.sdk.app.base.adapter.listener.OnItemClickListener
import com.brivetec.moon.ui.formedit.widget.MNLableGridView

import com.brivetec.moon.sdk.base.util.DensityUtil as DensityUtils

/**
 * 车牌号选择
 */
class LicensePlateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 车牌选项数据
    private val keyValueList = ArrayList<KeyValueModel>()
    private var itemClickListener: OnItemClickListener<KeyValueModel>? = null

    private var gridView: MNLableGridView? = null

    init {
        gridView = MNLableGridView(context).apply {
            this.setRows(7)
            this.setViewMargin(DensityUtils.dp2px(context, 16f))
        }
        // Runs before any data is set, so it adds no labels. The grid is then attached to this
        // layout.
        refreshViews()
        addView(gridView)
    }

    fun refreshViews() {
        // Drops the old labels so each rebuild reflects the whole current list.
        gridView?.removeAllViews()
        val textViews: MutableList<TextView> = ArrayList()
        for (i in keyValueList.indices) {
            val view = LayoutInflater.from(context).inflate(R.layout.viewholder_lable, null) as TextView
            view.text = keyValueList[i].name
            gridView?.addView(view)
            textViews.add(view)
            val model: KeyValueModel = keyValueList[i]
            view.isSelected = model.isSelected
            val index = i
            // The listener always receives position 0, so it must read the model instead. The
            // captured index drives updateSelection.
            view.setOnClickListener {
                view.isSelected = true
                model.isSelected = true
                itemClickListener?.onItemClick(0, model)
                updateSelection(index, textViews)
            }
        }
    }

    fun setData(list: List<KeyValueModel>) {
        // Appends rather than replaces, so a second call keeps the earlier options and the grid
        // shows both sets.
        keyValueList.addAll(list)
        refreshViews()
    }

    fun setItemClick(itemClick: OnItemClickListener<KeyValueModel>) {
        itemClickListener = itemClick
    }


    /**
     * Resets only views at other indices. For example, tapping index 2 of 5 deselects views 0, 1,
     * 3 and 4.
     */
    private fun updateSelection(i: Int, list: List<TextView>) {
        for (i1 in list.indices) {
            val view = list[i1]
            if (i != i1) {
                view.isSelected = false
            }
        }
    }

}
