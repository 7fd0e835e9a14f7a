package com.brivetec.moon.sdk.http.util

import com.alibaba.fastjson.JSON
import com.brivetec.moon.sdk.ComponentsInstaller
import com.brivetec.moon.sdk.app.base.BaseHostConfigs
import com.brivetec.moon.sdk.http.HttpMethod
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.annotation.HttpIgnoreBuildParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest
import com.brivetec.moon.sdk.http.impl.SdkHttpRequestParams
import java.io.File
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 请求地址、请求体和响应数据的转换
 */
object HttpHelper {

    private val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
    private val STREAM_TYPE = "application/octet-stream".toMediaType()

    /**
     * The platform's default trust manager, paired with a request's own socket factory.
     */
    val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

    /**
     * Host (the api.host setting's, else the annotation's, else the params builder's) + annotated path + path segments; a
     * GET also carries the fields as its query.
     */
    fun buildUrl(params: SdkHttpRequestParams, baseUrl: String, pathParams: List<String>, method: HttpMethod): String {
        val annotation = params.javaClass.getAnnotation(HttpRequest::class.java)
        val path = annotation?.value?.firstOrNull() ?: baseUrl
        var url = if (path.startsWith("http://") || path.startsWith("https://")) {
            path
        } else {
            val host = BaseHostConfigs.localHost() ?: annotation?.host?.takeIf { it.isNotEmpty() }
                    ?: params.getDefaultParamBuilder().getDefaultHost() ?: ""
            if (path.isEmpty()) host else host.trimEnd('/') + "/" + path.trimStart('/')
        }
        if (pathParams.isNotEmpty() || method == HttpMethod.GET) {
            val builder = url.toHttpUrl().newBuilder()
            pathParams.forEach { builder.addPathSegment(it) }
            if (method == HttpMethod.GET) {
                fields(params).forEach { (key, value) -> builder.addQueryParameter(key, value.asParam()) }
            }
            url = builder.build().toString()
        }
        return url
    }

    /**
     * The POST body: one Json object when the params ask for it, else form fields.
     */
    fun getRequestBody(params: IRequestParams.IHttpRequestParams): RequestBody? {
        if (params !is SdkHttpRequestParams) return null
        val fields = fields(params)
        // A File field is sent as a multipart file part, the other fields as parts beside it.
        if (fields.values.any { it is File }) {
            val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            fields.forEach { (key, value) ->
                if (value is File) multipart.addFormDataPart(key, value.name, value.asRequestBody(STREAM_TYPE))
                else multipart.addFormDataPart(key, value.asParam())
            }
            return multipart.build()
        }
        if (params.isUseJsonFormat()) {
            // org.json values go in as fastjson's own, which it writes with their content
            return JSON.toJSONString(fields.mapValues { (_, value) ->
                if (value is org.json.JSONArray || value is org.json.JSONObject) JSON.parse(value.toString()) else value
            }).toRequestBody(JSON_TYPE)
        }
        val builder = FormBody.Builder()
        fields.forEach { (key, value) -> builder.add(key, value.asParam()) }
        return builder.build()
    }

    /**
     * Non-null, non-static fields of the request class and its parents, up to the first class
     * marked [HttpIgnoreBuildParam]; fields backing the request's own properties are left out.
     */
    private fun fields(params: SdkHttpRequestParams): Map<String, Any> {
        val result = linkedMapOf<String, Any>()
        var clazz: Class<*>? = params.javaClass
        while (clazz != null && clazz != Any::class.java && !clazz.isAnnotationPresent(HttpIgnoreBuildParam::class.java)) {
            for (field in clazz.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || Modifier.isTransient(field.modifiers) || field.isSynthetic ||
                        field.isAnnotationPresent(HttpIgnoreBuildParam::class.java) || field.name in internalNames) {
                    continue
                }
                field.isAccessible = true
                val value = field.get(params) ?: continue
                result.putIfAbsent(field.name, value)
            }
            clazz = clazz.superclass
        }
        return result
    }

    private val internalNames: Set<String> by lazy {
        listOf(IRequestParams.IHttpAdvanceFeatures::class.java, IRequestParams.IDownloadFeatures::class.java)
                .flatMap { it.methods.toList() }
                .mapNotNull { m -> Regex("^(?:get|is)([A-Z]\\w*)$").find(m.name)?.groupValues?.get(1) }
                .map { it.replaceFirstChar { c -> c.lowercaseChar() } }
                .toSet()
    }

    private fun Any.asParam(): String = when (this) {
        is String, is Number, is Boolean, is Char -> toString()
        // org.json values are already JSON: their text, as fastjson sees no properties in them
        is org.json.JSONArray, is org.json.JSONObject -> toString()
        else -> JSON.toJSONString(this)
    }

    /**
     * The data string turned into [type]: a String stays as it is, a download's File passes
     * through, anything else is read by fastjson.
     */
    fun parseData(data: Any?, type: Type): Any? = when {
        type == String::class.java -> (data as? String) ?: ""
        data is File || data == null -> data
        type == Any::class.java -> data
        data is String && data.isEmpty() -> null
        else -> JSON.parseObject(data as String, type)
    }

    fun saveCache(key: String, data: String?) {
        data ?: return
        ComponentsInstaller.cache().put(key, data)
    }

    fun readCache(key: String): String? = ComponentsInstaller.cache().getValue(key)
}
