/*
 * Request parameters for submitting a liveness check result: identity, image, order number,
 * success flag and face score.
 */
package cn.com.dranevex.car.ecology.util

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("app/identify/submitLivingResult")
class SubmitLivingDataParam : ApiRequestParam() {
    var idNo: String? = null
    var name: String? = null
    var image: String? = null
    var tencentOrderNo: String? = null
    /**
     * success starts as false and faceScore as an empty string, not null.
     */
    var success: Boolean? = false
    var faceScore: String? = ""
}
