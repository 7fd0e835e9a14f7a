/*
 * Supplies the API host as the default host for download requests, and adds no extra parameters
 * while building a request.
 */
package cn.com.dranevex.car.ecology.common.http

import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.impl.SdkHttpParamsBuilder

class ApiDownloadParamBuilder : SdkHttpParamsBuilder() {
    override fun getDefaultHost(): String {
        return HostConfigs.getApiHost()
    }

    override fun buildParams(params: IRequestParams.IHttpRequestParams) {

    }
}
