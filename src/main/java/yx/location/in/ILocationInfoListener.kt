package yx.location.`in`

import yx.location.modle.YXLocationInfo

/**
 * 定位返回
 */
interface ILocationInfoListener {

    /**
     * 经纬度的 返回对象
     * @param locInfo
     */
    fun onLocationInfoListener(locInfo : YXLocationInfo)

}
