package com.brivetec.moon.sdk.http.impl

import com.brivetec.moon.sdk.http.HttpMethod
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.annotation.HttpIgnoreBuildParam
import com.brivetec.moon.sdk.http.loader.IResourceLoader
import com.brivetec.moon.sdk.http.util.HttpHelper
import javax.net.ssl.SSLSocketFactory

/**
 * Http请求参数基类：地址取自[com.brivetec.moon.sdk.http.annotation.HttpRequest]（或构造时给出的地址）
 * 加上[addPathParam]的路径段；子类的字段即请求参数，GET拼进地址，POST作为表单或Json请求体
 */
@HttpIgnoreBuildParam
abstract class SdkHttpRequestParams @JvmOverloads constructor(private val baseUrl: String = "") :
        IRequestParams.IHttpAdvanceFeatures {

    /**
     * Each addPathParam adds one encoded path segment after the annotated path, in call order.
     */
    private val pathParams = mutableListOf<String>()

    /**
     * Set while the request is sent, so [url] carries the query string of a GET.
     */
    internal var method: HttpMethod = HttpMethod.GET

    override val header: MutableMap<String, String> = linkedMapOf()
    override val connectTimeOut: Long = 60000L
    override val readTimeOut: Long = 60000L
    override val writeTimeOut: Long = 60000L
    override val isUseCookie: Boolean = true
    override val isGzip: Boolean = false
    override var sslSocketFactory: SSLSocketFactory? = null
        internal set

    /**
     * Rebuilt on every read from the annotation, the fields and the current method, so it follows
     * field changes.
     */
    override val url: String
        get() = HttpHelper.buildUrl(this, baseUrl, pathParams, method)

    fun addPathParam(param: String) {
        pathParams.add(param)
    }

    override fun addHeader(key: String, value: String) {
        header[key] = value
    }

    /**
     * POST bodies are form fields unless this returns true, then one Json object.
     */
    open fun isUseJsonFormat(): Boolean = false

    /**
     * A cacheable request answers from its last saved data when the network fails.
     */
    open fun cacheable(): Boolean = false

    /**
     * Always the GET form, so a GET and a POST with the same fields share a cache entry.
     */
    open fun getCacheKey(): String = HttpHelper.buildUrl(this, baseUrl, pathParams, HttpMethod.GET)

    open fun saveCache(params: IRequestParams.IHttpRequestParams, loader: IResourceLoader<*>?) {
        // A null data string is not saved, so an earlier entry stays.
        HttpHelper.saveCache(getCacheKey(), params.response.data)
    }
}
