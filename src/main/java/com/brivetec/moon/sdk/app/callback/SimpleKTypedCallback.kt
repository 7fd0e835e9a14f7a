/*
 * A serializable simple callback whose mutable typed property holds the KType given at
 * construction.
 */
package com.brivetec.moon.sdk.app.callback

import com.brivetec.moon.sdk.common.Callback
import java.io.Serializable
import kotlin.reflect.KType

open class SimpleKTypedCallback<ResultType>
constructor(override var typed: KType) :
	Callback.SimpleCallback<ResultType>(),
	Callback.KTyped,
	Serializable
