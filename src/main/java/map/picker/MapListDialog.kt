/*
 * Shows a bottom dialog that lists which of three map apps are installed. onCreate sizes the
 * window, asks findInstalledMaps for the matching package names and inflates one row per name.
 * Each row gets a label and that app's click listener, which receives the dialog itself.
 */
package map.picker

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import location.baidu.BaiduLocationProvider
import yx.location.R

class MapListDialog @JvmOverloads constructor(context: Context) :
    Dialog(context, R.style.MapListStyle) {

    //百度
    private val baiduPackage = "com.baidu.BaiduMap"
    //腾讯
    private val tencentPackage = "com.tencent.map"
    //高德
    private val amapPackage = "com.autonavi.minimap"

    private var listView: LinearLayout? = null
    var locationProvider: MapClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.map_list_dialog_layout)

        val window = window
        // The window takes the full screen width and the content's height, and is pinned to the
        // bottom edge.
        val param: WindowManager.LayoutParams? = window?.attributes
        if (null != param) {
            param.width = context.resources.displayMetrics.widthPixels
        }
        param?.height = WindowManager.LayoutParams.WRAP_CONTENT
        param?.gravity = Gravity.BOTTOM

        // 设置点击外围解散
        this.setCanceledOnTouchOutside(true)

        listView = findViewById(R.id.mapListLl)
        val mapList = findInstalledMaps()
        // Rows are cleared before adding, so the list holds only the results of this pass.
        listView?.removeAllViews()
        for (name in mapList) {
            val itemView = LayoutInflater.from(context).inflate(R.layout.map_list_item_layout, null)
            val textView = itemView.findViewById<TextView>(R.id.mapItemNameTv)
            // Names come only from findInstalledMaps, so each one matches a branch; the else
            // branch leaves an empty label with no listener.
            when (name) {
                baiduPackage -> {
                    textView.text = "百度地图"
                    val clickListener = BaiduMapClickListener(this)
                    textView.setOnClickListener(clickListener)
                }
                tencentPackage -> {
                    textView.text = "腾讯地图"
                    val clickListener = TencentMapClickListener(this)
                    textView.setOnClickListener(clickListener)
                }
                amapPackage -> {
                    textView.text = "高德地图"
                    val clickListener = AmapClickListener(this)
                    textView.setOnClickListener(clickListener)
                }
                else -> {
                    textView.text = ""
                }
            }
            listView?.addView(itemView)
        }
    }

    /**
     * Scans every installed package and adds a map name whenever the package name contains it, so
     * the order follows the installed list and a name can appear once for each matching package.
     */
    fun findInstalledMaps(): MutableList<String> {
        val maps = arrayOf(baiduPackage,tencentPackage,amapPackage)
        val mapList:MutableList<String> = mutableListOf()
        try {
            val packages = context.packageManager.getInstalledPackages(0)
            if (null != packages && packages.size > 0) {
                for (item in packages) {
                    for (itemMap in maps) {
                        if (item.packageName.contains(itemMap)){
                            mapList.add(itemMap)
                        }
                        if (mapList.size == maps.size) {
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while querying packages returns what was collected so far, which may be
            // an empty list.
            e.printStackTrace()
        }
        return mapList
    }
}
