package com.brivetec.moon.ocr.evrozo.internal.http

import cn.com.dranevex.car.ecology.common.http.ApiResponse
import com.brivetec.moon.sdk.http.IHttpResponse
import com.brivetec.moon.sdk.http.IParamsBuilder
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.annotation.HttpIgnoreBuildParam
import com.brivetec.moon.sdk.http.impl.SdkHttpRequestParams
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Requests of the OCR component to the signing service; parameters added with [addParam] go
 * into the query string, beside the fields of a subclass.
 */
@HttpIgnoreBuildParam
open class MLApiRequestParam @JvmOverloads constructor(url: String = "") : SdkHttpRequestParams(url) {

    /**
     * Keeps insertion order, so query parameters appear as added; a repeated key keeps its place
     * and takes the last value.
     */
    private val extraParams = linkedMapOf<String, String>()

    fun addParam(key: String, value: String) {
        extraParams[key] = value
    }

    override val url: String
        get() {
            val url = super.url
            // With no extras the base url is returned untouched.
            if (extraParams.isEmpty()) return url
            // toHttpUrl throws on a url that is not http or https.
            val builder = url.toHttpUrl().newBuilder()
            extraParams.forEach { (key, value) -> builder.addQueryParameter(key, value) }
            return builder.build().toString()
        }

    override fun getDefaultParamBuilder(): IParamsBuilder<IRequestParams.IHttpRequestParams> = MLApiParamBuilder()

    override var response: IHttpResponse = ApiResponse(this)
}
