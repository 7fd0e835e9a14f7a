package cn.com.dranevex.car.ecology.common.http

import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.IResponseParser
import com.brivetec.moon.sdk.http.impl.SdkHttpResponse

class ApiResponse(requestParams: IRequestParams.IHttpRequestParams) : SdkHttpResponse() {

    /**
     * Common parser: checks status and runs login and name-auth handling.
     */
    override var parser: IResponseParser = ApiResponseParser()
    override var requestParams: IRequestParams.IHttpRequestParams = requestParams
}
