package map.picker

import android.view.View

/**
 * 地图选择回调：name 为 "BD"(百度)、"TX"(腾讯)、"GD"(高德)
 */
interface MapClickListener {
    fun onMapClickListener(name: String)
}

/**
 * 列表中一行地图的点击：把该地图的名字交给弹框的 locationProvider
 */
open class MapItemClickListener(private val dialog: MapListDialog, private val name: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With no locationProvider set, the click does nothing.
        dialog.locationProvider?.onMapClickListener(name)
    }
}

/**
 * Each subclass only fixes the name code listed in MapClickListener's doc.
 */
class BaiduMapClickListener(dialog: MapListDialog) : MapItemClickListener(dialog, "BD")

class TencentMapClickListener(dialog: MapListDialog) : MapItemClickListener(dialog, "TX")

class AmapClickListener(dialog: MapListDialog) : MapItemClickListener(dialog, "GD")
