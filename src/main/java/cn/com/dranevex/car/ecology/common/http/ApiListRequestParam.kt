/*
 * Serves as the base parameters for list endpoints. ApiParamBuilder builds them against the API
 * host with the common headers, and ApiListResponse answers them with a parser that unwraps the
 * nested list payload.
 */
package cn.com.dranevex.car.ecology.common.http

import com.brivetec.moon.sdk.http.IHttpResponse
import com.brivetec.moon.sdk.http.IParamsBuilder
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.annotation.HttpIgnoreBuildParam
import com.brivetec.moon.sdk.http.impl.SdkHttpRequestParams

@HttpIgnoreBuildParam
open class ApiListRequestParam : SdkHttpRequestParams() {

    override fun getDefaultParamBuilder(): IParamsBuilder<IRequestParams.IHttpRequestParams> {
        return ApiParamBuilder()
    }

    override fun isUseJsonFormat(): Boolean {
        return super.isUseJsonFormat();
    }

    override var response: IHttpResponse = ApiListResponse(this)
}
