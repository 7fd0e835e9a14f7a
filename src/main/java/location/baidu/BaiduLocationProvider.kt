/*
 * Adapts the Baidu location SDK to the ILocationProvider interface. An init overload stores one
 * callback and the span, then startLocation builds a LocationClient that asks for the address, the
 * location description and nearby points of interest in bd09ll coordinates, and starts it. Each
 * result goes through the inner listener to whichever callbacks are set. With a span of 10000 ms
 * or less, the provider destroys itself after the first result; a larger span is passed to the SDK
 * and updates repeat.
 */
package location.baidu

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import yx.location.`in`.ILocationAddressListener
import yx.location.`in`.ILocationInfoListener
import yx.location.`in`.ILocationProvider
import yx.location.modle.YXLocationInfo

class BaiduLocationProvider : ILocationProvider {
    private var client: LocationClient? = null
    private var infoListener:ILocationInfoListener? = null
    private var addressListener:ILocationAddressListener? = null
    private var listener: BaiduLocationListener? = null
    private var scanSpan:Int = 0
    /**
     * This threshold in milliseconds separates single-fix mode from repeated updates, and a span
     * must exceed it to be passed to the SDK.
     */
    private val defaultSpan = 10000

    private fun startLocation(context: Context){
        // Each call creates a new client and a new listener and overwrites the fields.
        client = LocationClient(context)
        client?.let {
            val option = LocationClientOption()
            option.locationMode =
                LocationClientOption.LocationMode.Hight_Accuracy
            if (scanSpan > defaultSpan) {
                option.setScanSpan(scanSpan)
            }
            option.setIsNeedAddress(true)
            option.setCoorType("bd09ll")
            option.setOpenGps(true)
            option.setLocationNotify(true)
            // 5 * 60 * 1000 = 300000 ms, which is five minutes.
            option.wifiCacheTimeOut = 5 * 60 * 1000
            option.setIsNeedLocationDescribe(true)
            option.setIsNeedLocationPoiList(true)
            option.setIgnoreKillProcess(false)
            option.SetIgnoreCacheException(false)
            option.setEnableSimulateGps(false)
            it.locOption = option
            listener = BaiduLocationListener()
            client?.registerLocationListener(listener)
            client?.start()
        }
    }

    override fun destroy() {
        // Unregisters the listener before stopping and then clears all three listener fields, so
        // any later result is forwarded to no callback.
        client?.unRegisterLocationListener(listener)
        client?.stop()
        listener = null
        infoListener = null
        addressListener = null
    }

    /**
     * Each overload sets only its own kind of callback before starting.
     */
    override fun init(context: Context, span: Int, callBack: ILocationAddressListener) {
        scanSpan = span
        this.addressListener = callBack
        startLocation(context)
    }

    override fun init(context: Context, span: Int, callBack: ILocationInfoListener) {
        scanSpan = span
        this.infoListener = callBack
        startLocation(context)
    }

    override fun setLocationListener() {
        client?.registerLocationListener(listener)
    }

    override fun start() {
        client?.start()
    }

    inner class BaiduLocationListener: BDAbstractLocationListener(){

        override fun onReceiveLocation(location: BDLocation) {
            // The full info object is built only when an info callback is set; the address
            // callback gets just the location description.
            if (null != infoListener){
                val info = YXLocationInfo()
                info.address = location.addrStr
                info.city = location.city
                info.longitude = location.longitude
                info.latitude = location.latitude
                info.province = location.province
                info.country = location.country
                info.district = location.district
                info.street = location.street
                info.radius = location.radius
                info.direction = location.direction
                info.locationDescribe = location.locationDescribe
                infoListener?.onLocationInfoListener(info)
            }
            addressListener?.onLocationAddressListener(location.locationDescribe)

            // a span at or below defaultSpan means a single fix: stop after the first result
            if (scanSpan <= defaultSpan) {
                destroy()
            }
        }
    }
}
