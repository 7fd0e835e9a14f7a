/*
 * Contract for a push channel to register and unregister a shared tag, with two tag string
 * constants kept in the companion.
 */
package cn.com.dranevex.car.ecology.common.push

/**
 * Push渠道注册
 */
interface PushRegister {

    /**
     * 注册公共Tag
     */
    fun registerCommon()

    /**
     * 反注册公共Tag
     */
    fun unregisterCommon()

    companion object {

        /**
         * 渠道标记
         */
        const val TAG_CHANNEL = "simbaMarsSp"

        /**
         * 导购标记
         */
        const val TAG_SELLING = "simbaMarsZx"
    }
}
