/*
 * Opens route planning in installed map apps through custom-scheme URIs, and turns coordinates
 * into a readable address. goInMapListDialog shows a chooser only when some map app is installed,
 * and the chosen name dispatches to one of the three open methods. Each open method builds a query
 * string and fires an ACTION_VIEW intent. reverseGeoParseBD reports asynchronously through its
 * callback rather than a return value.
 */
package yx.location.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import map.picker.MapClickListener
import map.picker.MapListDialog

/**
 *
 * 地图 工具类
 */
object YXMapUtils {

    fun goInMapListDialog(c: Context , startLoc: String , decLoc: String , mode: Int) {

        val dialog = MapListDialog(c)
        // With an empty findInstalledMaps() result no dialog is shown, only a short toast.
        if (dialog.findInstalledMaps().isNotEmpty()) {
            dialog.locationProvider = object : MapClickListener {
                override fun onMapClickListener(name: String) {

                    // "BD" ignores startLoc, "GD" uses both names, and "TX" passes only names, so
                    // its coordinates stay at their 0.0 defaults.
                    when(name) {

                        "BD" -> {
                            openBDMap(c, decLoc, mode)
                        }
                        "GD" -> {
                            openAMap(c, startLoc, decLoc, mode)
                        }
                        "TX" -> {
                            openTencentMap(c , dname = decLoc , startLoc = startLoc)
                        }

                    }
                    // Runs after every branch, including an unmatched name, so any click closes
                    // the dialog.
                    dialog.dismiss()
                }
            }
            dialog.show()
        } else {
            showToast(c, "无可用地图APP")
        }

    }

    /**
     * 跳转到 百度地图APP
     * @param decLoc 目的地的 文字描述
     * @param mode  0-驾车 1-公交 2-步行 3-骑行
     */
    fun openBDMap(c : Context , decLoc: String , mode: Int) {

        var modeStr = "driving"

        // mode  0-驾车 1-公交 2-步行 3-骑行
        when(mode) {
            0 -> {
                modeStr = "driving"
            }
            1 -> {
                modeStr = "transit"
            }
            2 -> {
                modeStr = "walking"
            }
            3 -> {
                modeStr = "riding"
            }
        }

        var uri = Uri.parse(
            "baidumap://map/direction?destination=" + decLoc
             + "&mode=" + modeStr
        )

        // Throws ActivityNotFoundException when no installed app handles the scheme, since nothing
        // here catches it.
        c.startActivity(Intent(Intent.ACTION_VIEW, uri))

    }



    /**
     * 跳转到高德地图APP
     * @param startLoc 出发地名字
     * @param decLoc  目的地名字
     * @param mode 出行类型
     * 0：步行
     * 1：公交
     * 2：驾车
     * 3：货车
     */
    fun openAMap(c : Context , startLoc: String ,
                  decLoc: String , mode: Int) {

        //快速路线规划

        var uri = Uri.parse(
            "amapuri://route/plan/?sname=" + startLoc
         + "&dname=" + decLoc + "&dev=" + 0
         + "&t=" + mode
        )

        // mode goes into the t parameter unchanged and dev is fixed at 0, so mode 2 ends the URI
        // with &dev=0&t=2.
        c.startActivity(Intent(Intent.ACTION_VIEW, uri))

    }


    /**
     * 跳转 腾讯地图 (驾车路线)
     * @param dlat 目的地纬度
     * @param dlon 目的地经度
     * @param dname 目的地名称
     * @param startLoc 出发地名称
     */
    fun openTencentMap(c : Context , dlat : Double = 0.0 , dlon : Double = 0.0, dname: String ,
                       startLoc : String) {

        // qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=CurrentLocation&to=终点&tocoord=39.90403,116.407525&policy=1&referer=myapp

        val uri = Uri.parse(
            "qqmap://map/routeplan?type=drive&from=" + startLoc
            + "&to=" + dname +
                    "&tocoord=" + dlat + "," + dlon +
                    "&policy=1&referer=myapp"
        )

        // Coordinates are appended as lat,lon using Double's string form, so the defaults give
        // tocoord=0.0,0.0; type=drive fixes the route to driving.
        c.startActivity(Intent(Intent.ACTION_VIEW, uri))

    }


    /**
     * 百度地图 逆地址解析
     * 将坐标点转换成详细地址
     */
    fun reverseGeoParseBD(lat : String , log : String , callback :(String ) -> Unit) {

        // A new GeoCoder is created on every call, and the result arrives later on this listener.
        val mSearch = GeoCoder.newInstance()

        // 设置逆地址解析结果的监听
        mSearch.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetReverseGeoCodeResult(res: ReverseGeoCodeResult?) {

                // A null result or an empty address reports an empty string.
                if (res?.address.isNullOrEmpty()) {
                    callback("")
                } else {

                    // Adds the semantic description in parentheses when present; for example,
                    // address "A" with description "B" gives "A (B)".
                    val res2 = if (res?.sematicDescription.isNullOrEmpty()) res?.address else res?.address + " (${res?.sematicDescription})"

                    callback(res2?:"")

                }

            }

            // Only reverse geocoding is requested here, so this callback stays empty.
            override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            }
        })
        mSearch.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(lat.toDouble(), log.toDouble())))

    }


    /**
     * Short toast, used when no map app is found.
     */
    fun showToast(c : Context , text : String) {
        Toast.makeText(c, text, Toast.LENGTH_SHORT).show()
    }

}
