package com.brivetec.moon.sdk.http.annotation

/**
 * 请求地址：[value]为接口路径，[host]为空时使用参数构建器的默认主机
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class HttpRequest(vararg val value: String, val host: String = "")
