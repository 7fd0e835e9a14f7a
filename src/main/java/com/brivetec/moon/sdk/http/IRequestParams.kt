package com.brivetec.moon.sdk.http

import javax.net.ssl.SSLSocketFactory

/**
 * 请求参数
 */
interface IRequestParams {

    /**
     * Http请求参数
     */
    interface IHttpRequestParams : IRequestParams {
        /**
         * The full address of the request, query string included for GET.
         */
        val url: String
        /**
         * Sent as request headers; an isGzip entry is read by GzipRequestInterceptor and removed
         * before sending.
         */
        val header: MutableMap<String, String>
        val connectTimeOut: Long
        val readTimeOut: Long
        val writeTimeOut: Long
        val isUseCookie: Boolean
        var response: IHttpResponse

        fun addHeader(key: String, value: String)

        fun getDefaultParamBuilder(): IParamsBuilder<IHttpRequestParams>
    }

    /**
     * 高级特性：请求体压缩、自定义证书
     */
    interface IHttpAdvanceFeatures : IHttpRequestParams {
        val isGzip: Boolean
        val sslSocketFactory: SSLSocketFactory?
    }

    /**
     * 下载特性：响应体写入[downloadFileSavePath]
     */
    interface IDownloadFeatures : IHttpRequestParams {
        /**
         * The file loader writes here, overwriting any file already at the path.
         */
        var downloadFileSavePath: String

        fun isAutoResume(): Boolean
    }
}
