package com.brivetec.moon.sdk.http

/**
 * 参数构建器：发送前为请求参数补充主机、请求头、签名等公共内容
 */
interface IParamsBuilder<P : IRequestParams> {
    /**
     * Called on every send, before the url and body are read.
     */
    fun build(params: P)

    /**
     * Host used when the request names none of its own.
     */
    fun getDefaultHost(): String?
}
