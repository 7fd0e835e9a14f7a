/*
 * Unwraps list replies one level deeper than ApiResponseParser, and does so only after that
 * parser's status checks have passed.
 */
package cn.com.dranevex.car.ecology.common.http

import com.alibaba.fastjson.JSONObject
import com.brivetec.moon.sdk.http.IHttpResponse

class ApiListResponseParser : ApiResponseParser() {
    override fun parseCommonData(json: JSONObject, response: IHttpResponse) {
        super.parseCommonData(json, response)
        val dataJSONObject = json.getJSONObject("data")
        // For example, {"status":0,"data":{"data":"x"}} leaves data as "x", and a reply with no
        // outer data sets it to null.
        response.data = dataJSONObject?.getString("data")
    }
}
