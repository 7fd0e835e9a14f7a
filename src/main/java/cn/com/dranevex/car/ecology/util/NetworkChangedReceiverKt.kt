/*
 * Top-level state shared by NetworkChangedReceiver: the single listener and the pending state
 * history.
 */
@file:JvmName("NetworkChangedReceiverKt")

package cn.com.dranevex.car.ecology.util

var netEventListener: ((String) -> Unit)? = null

var netStateHistory = mutableListOf<String>()
