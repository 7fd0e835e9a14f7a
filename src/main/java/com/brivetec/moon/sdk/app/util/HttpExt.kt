package com.brivetec.moon.sdk.app.util

import com.brivetec.moon.sdk.common.BaseException
import com.brivetec.moon.sdk.http.HttpMethod
import com.brivetec.moon.sdk.http.HttpSdk
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.asJavaType
import java.lang.reflect.Type
import kotlin.reflect.typeOf

/**
 * 请求描述：httpGet/httpPost的接收者；onSuccess<R>写明数据类型时按R解析
 */
abstract class HttpRequestBuilder @PublishedApi internal constructor(
        private val method: HttpMethod,
        private val owner: Any?,
        @PublishedApi internal var type: Type
) {
    var params: IRequestParams.IHttpRequestParams? = null
        /**
         * Renamed for Java, since this setter would otherwise clash with setParams below.
         */
        @JvmName("assignParams") set

    /**
     * Marks a request that runs quietly behind the page.
     */
    var isBackgroundWork: Boolean = false
        /**
         * This setter's JVM name would also be setBackgroundWork; renamed to avoid the clash with
         * the function below.
         */
        @JvmName("assignIsBackgroundWork") set

    var backgroundWork: Boolean
        get() = isBackgroundWork
        @JvmName("assignBackgroundWork") set(value) {
            isBackgroundWork = value
        }

    /**
     * PublishedApi because the inline onSuccess writes it from the caller's code.
     */
    @PublishedApi
    internal var success: (Any?) -> Unit = {}
    private var error: (String?, BaseException) -> Unit = { _, _ -> }
    private var finish: () -> Unit = {}

    fun setParams(params: IRequestParams.IHttpRequestParams?) {
        this.params = params
    }

    fun setBackgroundWork(backgroundWork: Boolean) {
        isBackgroundWork = backgroundWork
    }

    /**
     * Receives the data parsed as [R].
     */
    @JvmName("onSuccessOf")
    inline fun <reified R> onSuccess(noinline block: (R) -> Unit) {
        // Replaces the builder's type, so the response is parsed as R rather than the type given
        // at construction.
        type = typeOf<R>().asJavaType()
        success = { block(it as R) }
    }

    /**
     * Receives the error message and the error (its code is the business status or http code).
     */
    fun onError(block: (String?, BaseException) -> Unit) {
        error = block
    }

    fun onFinish(block: () -> Unit) {
        finish = block
    }

    /**
     * Sends a further GET request on the same owner, once this one is on its way.
     */
    fun get(block: UntypedHttpRequestBuilder.() -> Unit) = UntypedHttpRequestBuilder(HttpMethod.GET, owner).apply(block).send()

    @PublishedApi
    internal fun send(): HttpRequestBuilder {
        // Without params nothing is sent and no callback runs, not even finish.
        val request = params ?: return this
        HttpSdk.http().request(method, request, type, owner, success, { error(it.message, it) }, finish, null)
        return this
    }
}

/**
 * httpGet<T>/httpPost<T>: onSuccess receives [T].
 */
class TypedHttpRequestBuilder<T> @PublishedApi internal constructor(method: HttpMethod, owner: Any?, type: Type) :
        HttpRequestBuilder(method, owner, type) {
    /**
     * T is erased here, so the cast is not checked; a wrong type surfaces only where block uses
     * the value.
     */
    fun onSuccess(block: (T) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        success = { block(it as T) }
    }
}

/**
 * httpGet/httpPost without a type: onSuccess<R> names it, or a plain onSuccess receives the data as parsed JSON.
 */
class UntypedHttpRequestBuilder @PublishedApi internal constructor(method: HttpMethod, owner: Any?) :
        HttpRequestBuilder(method, owner, Any::class.java) {
    /**
     * Keeps the type Any given at construction; onSuccess<R> changes it.
     */
    fun onSuccess(block: (Any?) -> Unit) {
        success = block
    }
}

/**
 * The receiver itself is passed as owner.
 */
@JvmName("httpGetOf")
inline fun <reified T> Any.httpGet(noinline block: TypedHttpRequestBuilder<T>.() -> Unit) = httpGet(this, block)

/**
 * GET请求：在[owner]（页面）上发出，页面销毁后不再回调
 */
@JvmName("httpGetOf")
inline fun <reified T> Any.httpGet(owner: Any?, noinline block: TypedHttpRequestBuilder<T>.() -> Unit) =
        TypedHttpRequestBuilder<T>(HttpMethod.GET, owner, typeOf<T>().asJavaType()).apply(block).send()

/**
 * The receiver itself is passed as owner.
 */
fun Any.httpGet(block: UntypedHttpRequestBuilder.() -> Unit) = httpGet(this, block)

fun Any.httpGet(owner: Any?, block: UntypedHttpRequestBuilder.() -> Unit) =
        UntypedHttpRequestBuilder(HttpMethod.GET, owner).apply(block).send()

@JvmName("httpPostOf")
inline fun <reified T> Any.httpPost(noinline block: TypedHttpRequestBuilder<T>.() -> Unit) = httpPost(this, block)

@JvmName("httpPostOf")
inline fun <reified T> Any.httpPost(owner: Any?, noinline block: TypedHttpRequestBuilder<T>.() -> Unit) =
        TypedHttpRequestBuilder<T>(HttpMethod.POST, owner, typeOf<T>().asJavaType()).apply(block).send()

fun Any.httpPost(block: UntypedHttpRequestBuilder.() -> Unit) = httpPost(this, block)

fun Any.httpPost(owner: Any?, block: UntypedHttpRequestBuilder.() -> Unit) =
        UntypedHttpRequestBuilder(HttpMethod.POST, owner).apply(block).send()
