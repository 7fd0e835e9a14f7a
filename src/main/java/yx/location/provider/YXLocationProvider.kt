/*
 * Single entry point for location and map setup. init installs a BaiduLocationProvider and hands
 * it the context, update interval and callback. destroy delegates to whichever provider is set,
 * and the map methods configure SDKInitializer directly.
 */
package yx.location.provider

import android.app.Application
import android.content.Context
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import location.baidu.BaiduLocationProvider
import yx.location.`in`.ILocationInfoListener
import yx.location.`in`.ILocationProvider

/**
 * 地理位置 提供者
 */
object YXLocationProvider {

    const val BD09LL = 1

    const val GCJ02 = 2

    /**
     * Null until init runs, so calling destroy before init does nothing; each init replaces the
     * previous instance.
     */
    var provider: ILocationProvider? = null

    /**
     * 初始化 定位服务
     */
    fun init(c: Context, updateLoc: Int = 0, callBack: ILocationInfoListener) {

        provider = BaiduLocationProvider()
        provider?.init(c, updateLoc, callBack)

    }

    /**
     * 销毁 定位服务
     */
    fun destroy() {
        provider?.destroy()
    }

    /***************************************************地图SDK *******************************************************/

    /**
     * 初始化 地图SDK
     */
    fun initMapSDK(c: Application) {
        SDKInitializer.initialize(c)
    }

    /**
     * 设置 地图显示时 坐标系
     * @param coordType 1 BD-09坐标
     */
    fun setMapCoordType(coordType: Int) {
        // Values other than BD09LL and GCJ02 match no branch, so no coordinate type is set.
        when(coordType) {
            BD09LL -> SDKInitializer.setCoordType(CoordType.BD09LL)
            GCJ02 -> SDKInitializer.setCoordType(CoordType.GCJ02)
        }
    }

}
