/*
 * Lets Java classes implement IMocker by declaring only priority(): the three mocking methods get
 * default bodies that return null, and their message says they are never called back.
 */
package com.brivetec.moon.sdk.mock

import com.brivetec.moon.sdk.http.IRequestParams
import kotlin.reflect.KClass

//兼容java写法
interface Mocker : IMocker {

    fun priority(): Int

    /**
     * DeprecationLevel.HIDDEN hides this default from Kotlin callers, while Java implementers
     * still inherit the body.
     */
    @Deprecated("Mocker不提供此方法，如果是java类，请不要使用此方法，此方法不会得到回调", ReplaceWith("none"), DeprecationLevel.HIDDEN)
    override fun <T : Any> mock(mockId: String?, mockClz: KClass<T>, minPriority: Int, maxPriority: Int): T {
        return null as T
    }

    @Deprecated("Mocker不提供此方法，如果是java类，请不要使用此方法，此方法不会得到回调", ReplaceWith("none"), DeprecationLevel.HIDDEN)
    override fun <T : IRequestParams> mockData(param: T, minPriority: Int, maxPriority: Int): String? {
        return null
    }

    @Deprecated("Mocker不提供此方法，如果是java类，请不要使用此方法，此方法不会得到回调", ReplaceWith("none"), DeprecationLevel.HIDDEN)
    override fun <T : Any> mockList(mockId: String?, mockClz: KClass<T>, size: Int, minPriority: Int, maxPriority: Int): List<T>? {
        return null
    }
}
