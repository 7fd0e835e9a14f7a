/*
 * Configures HTTP requests to the sign API host. The host comes from MoonTROCR.signApiHost and TLS
 * uses the platform default socket factory. buildParams adds every header in
 * MoonTROCR.mSignHeaders on top of the base parameters.
 */
package com.brivetec.moon.ocr.evrozo.internal.http

import com.brivetec.moon.ocr.evrozo.MoonTROCR
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.impl.SdkHttpParamsBuilder
import javax.net.ssl.SSLSocketFactory

class MLApiParamBuilder: SdkHttpParamsBuilder() {
    override fun getDefaultHost(): String? {
        return MoonTROCR.signApiHost
    }

    override fun getSSLSocketFactory(): SSLSocketFactory? {
       return  SSLSocketFactory.getDefault() as SSLSocketFactory
    }

    override fun buildParams(params: IRequestParams.IHttpRequestParams) {
        // Base parameters are built first, then each sign header is added after them.
        super.buildParams(params)
        val signHeaders = MoonTROCR.mSignHeaders
        for(item in signHeaders){
            params.addHeader(item.key,item.value)
        }
    }

    override fun buildSign(param: IRequestParams.IHttpRequestParams) {

    }

    override fun getUserAgent(): String? {
        return null
    }
}
