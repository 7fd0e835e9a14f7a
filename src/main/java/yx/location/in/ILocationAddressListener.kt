/*
 * Callback contract that delivers a location result as a single address string.
 */
package yx.location.`in`

/**
 * 定位返回
 */
interface ILocationAddressListener {

    fun onLocationAddressListener(address : String)
}
