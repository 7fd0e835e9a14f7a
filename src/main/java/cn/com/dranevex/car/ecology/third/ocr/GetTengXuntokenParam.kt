/*
 * Request body for the app/identify/getOcrToken endpoint named in the HttpRequest annotation,
 * carrying user id and sign type.
 */
package cn.com.dranevex.car.ecology.third.ocr

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("app/identify/getOcrToken")
class GetTengXuntokenParam : ApiRequestParam() {
    var userId: String? = ""
    var signType: String? = ""
}
