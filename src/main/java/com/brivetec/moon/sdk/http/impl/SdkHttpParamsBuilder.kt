package com.brivetec.moon.sdk.http.impl

import com.brivetec.moon.sdk.http.IParamsBuilder
import com.brivetec.moon.sdk.http.IRequestParams
import javax.net.ssl.SSLSocketFactory

/**
 * 参数构建器基类：公共请求头、User-Agent、证书，以及补充参数和签名两个扩展点
 */
open class SdkHttpParamsBuilder : IParamsBuilder<IRequestParams.IHttpRequestParams> {

    override fun build(params: IRequestParams.IHttpRequestParams) {
        // Headers come first, so a User-Agent from getHeaders is replaced whenever getUserAgent
        // returns one.
        getHeaders()?.forEach { (key, value) -> params.addHeader(key, value) }
        getUserAgent()?.let { params.addHeader("User-Agent", it) }
        if (params is SdkHttpRequestParams) {
            // A null factory also replaces one set earlier on the params.
            params.sslSocketFactory = getSSLSocketFactory()
        }
        // buildSign runs after buildParams, so a sign can cover the extra parameters.
        buildParams(params)
        buildSign(params)
    }

    override fun getDefaultHost(): String? = null

    open fun getHeaders(): MutableMap<String, String>? = null

    open fun getUserAgent(): String? = null

    open fun getSSLSocketFactory(): SSLSocketFactory? = null

    /**
     * Adds parameters beyond the fields of the request; the base adds none.
     */
    open fun buildParams(params: IRequestParams.IHttpRequestParams) {
    }

    open fun buildSign(param: IRequestParams.IHttpRequestParams) {
    }
}
