/*
 * Sets the default parameters for API calls. The URL defaults to empty, ApiParamBuilder builds the
 * parameters with the API host and common headers, and replies pass through ApiResponse.
 */
package cn.com.dranevex.car.ecology.common.http

import com.brivetec.moon.sdk.http.IHttpResponse
import com.brivetec.moon.sdk.http.IParamsBuilder
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.annotation.HttpIgnoreBuildParam
import com.brivetec.moon.sdk.http.impl.SdkHttpRequestParams

@HttpIgnoreBuildParam
open class ApiRequestParam @JvmOverloads constructor(url: String = "") : SdkHttpRequestParams(url) {


    override fun getDefaultParamBuilder(): IParamsBuilder<IRequestParams.IHttpRequestParams> {
        return ApiParamBuilder()
    }

    override var response: IHttpResponse = ApiResponse(this)
}
