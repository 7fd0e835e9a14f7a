package com.brivetec.moon.sdk.http.impl

import com.brivetec.moon.sdk.http.IHttpResponse
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.IResponseParser

/**
 * 响应结果基类：子类给出解析器和所属的请求
 */
abstract class SdkHttpResponse : IHttpResponse {
    /**
     * TextLoader hands the body to this parser, which sets data.
     */
    abstract var parser: IResponseParser
    abstract var requestParams: IRequestParams.IHttpRequestParams

    override var state: Int = 0
    override var message: String = ""
    override var data: String? = null
}
