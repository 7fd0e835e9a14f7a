/*
 * Builds and synchronously runs GET and POST calls through one lazily created OkHttp client that
 * carries a gzip request interceptor. For each request, createClient returns the shared client
 * when isDefaultConfig passes, or otherwise derives a copy with the request's timeouts and
 * optional SSL socket factory; buildRequest then sets the URL, tag, headers and method body. The
 * listener receives the Call and Request before execute runs, so callers can keep the call to
 * cancel it, and execute blocks the calling thread.
 */
package com.brivetec.moon.sdk.http.util

import com.brivetec.moon.sdk.http.HttpMethod
import com.brivetec.moon.sdk.http.IRequestParams.IHttpAdvanceFeatures
import com.brivetec.moon.sdk.http.IRequestParams.IHttpRequestParams
import com.brivetec.moon.sdk.http.body.ProgressRequestBody
import com.brivetec.moon.sdk.http.interceptor.GzipRequestInterceptor
import com.brivetec.moon.sdk.log.LogUtil
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Description: okhttp相关操作
 */
internal object OkHttpClientDelegate {

  /**
   * Built on the first read of okHttpClientObject and then shared by every request and every
   * derived client.
   */
  private val okHttpClient = lazy {
    OkHttpClient.Builder().apply {
      //全局连接超时为15s
      connectTimeout(15000L, TimeUnit.MILLISECONDS)
      readTimeout(60000L, TimeUnit.MILLISECONDS)
      writeTimeout(60000L, TimeUnit.MILLISECONDS)
      //设置gzipRequestInterceptor
      addInterceptor(GzipRequestInterceptor())
    }.build()
  }


  internal val okHttpClientObject get() = okHttpClient.value


  /**
   * 默认配置
   */
  private fun isDefaultConfig(params: IHttpRequestParams): Boolean {
    // Returns true only when all three timeouts equal 60000 ms and cookies are enabled; for
    // example, connectTimeOut 15000 gives false, so createClient builds a separate client.
    if (params.connectTimeOut != 60000L ||
        params.readTimeOut != 60000L ||
        params.writeTimeOut != 60000L ||
        !params.isUseCookie) {
      return false
    }
    return true
  }

  fun get(params: IHttpRequestParams, tag: Any? = null, listener: ((Call, Request) -> Unit)? = null): Response {
    val client = createClient(params)
    val request = buildRequest(params, null, HttpMethod.GET, tag)
    val call = client.newCall(request)
    //回调call，附带取消功能
    listener?.invoke(call, request)
    //返回结果
    return call.execute()
  }


  fun post(params: IHttpRequestParams, progressListener: ((Long, Long) -> Unit)? = null, tag: Any? = null, listener: ((Call, Request) -> Unit)? = null): Response {
    // When HttpHelper returns no body, the progress wrapper is skipped and buildRequest
    // substitutes an empty form body.
    var requestBody = HttpHelper.getRequestBody(params)
    //封装进度条监听
    if (progressListener != null && requestBody != null) {
      requestBody = ProgressRequestBody(requestBody, progressListener)
    }
    //初始化
    val client = createClient(params)
    val request = buildRequest(params, requestBody, HttpMethod.POST, tag)
    val call = client.newCall(request)
    //回调call，附带取消功能
    listener?.invoke(call, request)
    //返回结果
    return call.execute()
  }

  private fun buildRequest(params: IHttpRequestParams, body: RequestBody?, method: HttpMethod, tag: Any?): Request {

    val builder = Request.Builder()
    //url
    builder.url(params.url)
    tag?.let {
      builder.tag(it)
    }
    //header
    val header = params.header
    // Each header is added on its own, so a pair that OkHttp rejects is logged and skipped without
    // failing the whole request.
    for ((key, value) in header) {
      try {
        builder.addHeader(key, value)
      } catch (e: Exception) {
        LogUtil.e("error ( key = $key  value = $value)")
      }
    }
    //高级特性
    if (params is IHttpAdvanceFeatures) {
      builder.addHeader("isGzip", if (params.isGzip) "1" else "0")
    }

    // GET needs no call because Request.Builder defaults to GET; DELETE passes a possibly null
    // body through, while POST and PUT always receive an empty form body in place of null.
    when (method) {
      HttpMethod.POST -> builder.post(body.orEmptyBody())
      HttpMethod.PUT -> builder.put(body.orEmptyBody())
      HttpMethod.DELETE -> builder.delete(body)
      else -> {}
    }

    return builder.build()
  }

  private fun createClient(params: IHttpRequestParams): OkHttpClient {
    //是否和全局配置相同
    if (isDefaultConfig(params)) {
      return okHttpClientObject
    }
    //复用框架方法，配置主要属性
    val builder = okHttpClientObject.newBuilder()
    builder.connectTimeout(params.connectTimeOut, TimeUnit.MILLISECONDS)
    builder.readTimeout(params.readTimeOut, TimeUnit.MILLISECONDS)
    builder.writeTimeout(params.writeTimeOut, TimeUnit.MILLISECONDS)
    //高级特性
    if (params is IHttpAdvanceFeatures) {
      // The socket factory is replaced only when the params supply one, and it is always paired
      // with HttpHelper.defaultTrustManager.
      params.sslSocketFactory?.let { builder.sslSocketFactory(it, HttpHelper.defaultTrustManager) }
    }

    return builder.build()
  }

  private fun RequestBody?.orEmptyBody(): RequestBody = this ?: FormBody.Builder().build()
}
