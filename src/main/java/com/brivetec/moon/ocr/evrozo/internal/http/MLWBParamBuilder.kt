/*
 * Uses the same host and default TLS socket factory as MLApiParamBuilder. Its buildParams and
 * buildSign leave the request as the caller built it, so neither base parameters nor sign headers
 * are added.
 */
package com.brivetec.moon.ocr.evrozo.internal.http

import com.brivetec.moon.ocr.evrozo.MoonTROCR
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.impl.SdkHttpParamsBuilder
import javax.net.ssl.SSLSocketFactory

class MLWBParamBuilder: SdkHttpParamsBuilder() {
    override fun getDefaultHost(): String? {
        return MoonTROCR.signApiHost
    }

    override fun getSSLSocketFactory(): SSLSocketFactory? {
       return  SSLSocketFactory.getDefault() as SSLSocketFactory
    }

    /**
     * Does not call super.buildParams.
     */
    override fun buildParams(params: IRequestParams.IHttpRequestParams) {

    }

    override fun buildSign(param: IRequestParams.IHttpRequestParams) {

    }

    override fun getUserAgent(): String? {
        return null
    }
}
