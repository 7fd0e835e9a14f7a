package yx.location.`in`

import android.content.Context

/**
 * 定位服务提供
 */
interface ILocationProvider {

    /**
     *初始化
     * @param c
     * @param span
     */
    fun init(c: Context, span: Int, callBack: ILocationAddressListener)

    /**
     *初始化
     * @param c
     * @param span
     */
    fun init(c: Context, span: Int, callBack: ILocationInfoListener)

    /**
     * start, setLocationListener and destroy take no arguments, so init must have been called
     * first to supply the context and callback.
     */
    fun start()

    fun setLocationListener()

    fun destroy()

}
