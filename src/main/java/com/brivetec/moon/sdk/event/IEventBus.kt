package com.brivetec.moon.sdk.event

import android.os.Bundle

/**
 * 应用内事件：事件id放在Bundle的[EVENT_KEY]下，注册对象上@Event(id)标注的方法收到该Bundle；
 * sender only names who posted it.
 */
interface IEventBus {
    fun post(bundle: Bundle, transfer: TransferEnum = TransferEnum.ALL, sender: Any? = null)
    fun register(target: Any)
    fun unregister(target: Any)
}

/**
 * The Bundle key of the int event id; a Bundle without it reads as 0.
 */
const val EVENT_KEY = "brivetec_#event_key_"
