package com.brivetec.moon.sdk.http

/**
 * 请求方式
 */
enum class HttpMethod {
    /**
     * Only POST is sent with a body; every other method goes out as a GET.
     */
    GET, POST, PUT, DELETE
}
