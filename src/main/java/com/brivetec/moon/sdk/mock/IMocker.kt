/*
 * Declares how callers ask for a mock object, a mock list or mock data for request params. Each
 * call can be limited to a priority window.
 */
package com.brivetec.moon.sdk.mock

import com.brivetec.moon.sdk.http.IRequestParams
import kotlin.reflect.KClass

interface IMocker {

    /**
     * The overloads without minPriority and maxPriority take no window. The list overloads default
     * size to IMOCKER_SIZE_MASK.
     */
    fun <T : Any> mock(mockId: String? = null, mockClz: KClass<T>): T?

    fun <T : Any> mockList(mockId: String? = null, mockClz: KClass<T>, size: Int = IMOCKER_SIZE_MASK): List<T>?

    fun <T : Any> mock(mockId: String? = null, mockClz: KClass<T>, minPriority: Int, maxPriority: Int): T?

    fun <T : Any> mockList(mockId: String? = null, mockClz: KClass<T>, size: Int = IMOCKER_SIZE_MASK, minPriority: Int, maxPriority: Int): List<T>?

    // 对请求参数进行Mock，返回String
    fun <T : IRequestParams> mockData(param: T): String?
    fun <T : IRequestParams> mockData(param: T, minPriority: Int, maxPriority: Int): String?
}
