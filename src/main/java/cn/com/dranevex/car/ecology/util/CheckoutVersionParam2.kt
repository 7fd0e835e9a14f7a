/*
 * Describes the app version check request: the annotation gives the path and app key query, and
 * ApiParamBuilder2 supplies the host it is sent to.
 */
package cn.com.dranevex.car.ecology.util

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.IParamsBuilder
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/api/app/version?appKey=YOUR_APP_KEY")
class CheckoutVersionParam2 : ApiRequestParam() {
    override fun getDefaultParamBuilder(): IParamsBuilder<IRequestParams.IHttpRequestParams> {
        return ApiParamBuilder2()
    }
}
