/*
 * A LinearLayout that holds a three-row MNLableGridView of city labels. setData copies the given
 * cities into the cities list and rebuilds the grid. Each label is inflated from a layout, shows
 * the city's regName, and on click passes its index and city to the current listener and reports
 * the click to the Sensors Data tracker.
 */
package cn.com.dranevex.car.ecology.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.page.home.CityBean
import com.brivetec.moon.sdk.app.base.adapter.listener.OnItemClickListener
import com.brivetec.moon.ui.formedit.widget.MNLableGridView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.brivetec.moon.sdk.base.util.DensityUtil as DensityUtils

/**
 * 热门城市GridView
 */
class HotCityGridView : LinearLayout {
    /**
     * Holds the cities shown in the grid; setData replaces them.
     */
    private val cities: ArrayList<CityBean> = ArrayList()
    private var itemClickListener: OnItemClickListener<CityBean>? = null

    private var gridView: MNLableGridView? = null

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    /**
     * cities is still empty here, so populateGrid adds no labels. The grid fills only once setData
     * is called.
     */
    init {
        gridView = MNLableGridView(context)
        gridView?.setRows(3)

        val margin = DensityUtils.dip2px(context, 12f)
        gridView?.setViewMargin(margin)

        populateGrid()
        addView(gridView)
    }

    private fun populateGrid() {
        gridView?.removeAllViews()
        // 0..(size - 1) is empty when size is 0, so an empty list leaves the grid blank.
        for (i in 0..(cities.size - 1)) {
            // Inflated with a null parent, so the layout params on the item's root are not
            // applied.
            val textView = LayoutInflater.from(context)
                .inflate(R.layout.license_plate_citys_city_home_grid_item, null) as TextView

            textView.text = cities[i].regName
            gridView?.addView(textView)

            // Each listener captures its index i. Because setData rebuilds every label, the index
            // always matches the current cities.
            textView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (itemClickListener != null) {
                        // The listener field is read at click time, so setItemClick also takes
                        // effect for labels created earlier.
                        itemClickListener!!.onItemClick(i, cities[i])
                    }
                    //点击埋点
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            })
        }
    }

    /**
     * 设置数据
     */
    fun setData(list: ArrayList<CityBean>) {
        // Replaces the existing cities with the given list.
        this.cities!!.clear()
        // The elements are copied, so later changes to the caller's list have no effect until
        // setData is called again.
        this.cities!!.addAll(list)
        populateGrid()
    }

    /**
     * 设置固定的点击事件
     */
    fun setItemClick(itemClick: OnItemClickListener<CityBean>) {
        // Replaces any earlier listener, and all labels use the new one.
        itemClickListener = itemClick
    }
}
