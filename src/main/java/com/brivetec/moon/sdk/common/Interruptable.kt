package com.brivetec.moon.sdk.common

/**
 * 决定接收的广播是否被打断
 */
interface Interruptable {
    /** 是否被打断
     */
    var interrupted: Boolean
}
