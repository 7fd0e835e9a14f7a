/*
 * Wraps the reply to a list request, keeping the request parameters that produced it and parsing
 * the body with ApiListResponseParser.
 */
package cn.com.dranevex.car.ecology.common.http

import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.IResponseParser
import com.brivetec.moon.sdk.http.impl.SdkHttpResponse

class ApiListResponse(requestParams: IRequestParams.IHttpRequestParams) : SdkHttpResponse() {

    override var parser: IResponseParser = ApiListResponseParser()
    override var requestParams: IRequestParams.IHttpRequestParams = requestParams
}
