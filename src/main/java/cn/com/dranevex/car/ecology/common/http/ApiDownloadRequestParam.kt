/*
 * Describes a file download request by pairing a URL with a local save path. Parameters are built
 * by ApiDownloadParamBuilder against the API host, and replies pass through ApiResponse.
 */
package cn.com.dranevex.car.ecology.common.http

import com.brivetec.moon.sdk.http.IHttpResponse
import com.brivetec.moon.sdk.http.IParamsBuilder
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.impl.SdkHttpRequestParams

open class ApiDownloadRequestParam : SdkHttpRequestParams, IRequestParams.IDownloadFeatures {

    /*---------------download*-------------*/
    override var downloadFileSavePath: String
    override var response: IHttpResponse = ApiResponse(this)
    /**
     * Auto-resume is never used, so each download request reports false here.
     */
    override fun isAutoResume(): Boolean {
        return false
    }

    override fun getDefaultParamBuilder(): IParamsBuilder<IRequestParams.IHttpRequestParams> {
        return ApiDownloadParamBuilder()
    }

    constructor(url: String, downloadFileSavePath: String) : super(url) {
        this.downloadFileSavePath = downloadFileSavePath
    }
    /*---------------download end*-------------*/
}
