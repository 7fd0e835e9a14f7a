package com.brivetec.moon.sdk.http

/**
 * 响应解析器：把响应报文解析进[IHttpResponse]，业务失败时抛出异常
 */
interface IResponseParser {
    /**
     * Whatever this throws reaches the request's onError as the failure.
     */
    fun parse(body: String, response: IHttpResponse)
}
