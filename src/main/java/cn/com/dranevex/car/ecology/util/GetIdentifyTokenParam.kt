/*
 * Request parameters for the app/identify/getLivingToken endpoint. They carry an ID-card name and
 * number, a user id and a signType that defaults to "2".
 */
package cn.com.dranevex.car.ecology.util

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("app/identify/getLivingToken")
class GetIdentifyTokenParam : ApiRequestParam() {
    var name = "" //身份证姓名
    var identificationNumber = "" //身份证号
    var userId = ""
    var signType = "2"
}
