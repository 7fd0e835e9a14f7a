/*
 * SMS login request parameters holding mobile and verifyCode; unlike its siblings it keeps the
 * base class format flag.
 */
package cn.com.dranevex.car.ecology.page.login

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/login/smsLogin")
class VerifyCodeParam : ApiRequestParam() {
    var mobile:String?=null
    var verifyCode:String?=null
}
