/*
 * Holds one ActionBuilder entry: its label, optional description, colours and Boolean-returning
 * callback.
 */
package com.brivetec.moon.sdk.app.util

class ActionInnerModel(
	var actionName: String = "",
	var actionDesc: String? = null,
	val actionTextColor: Int? = null,
	val descTextColor: Int? = null,
	var action: (() -> Boolean)? = null
)
