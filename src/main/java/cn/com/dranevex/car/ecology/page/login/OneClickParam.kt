/*
 * Request parameters for the one-click login endpoint, carrying the operator type and the token
 * from one-click login, with isUseJsonFormat returning true.
 */
package cn.com.dranevex.car.ecology.page.login

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/login/jverification")
class OneClickParam : ApiRequestParam() {
    var operatorsType: String? = null // 登陆的手机运营商
    var verificationToken: String? = null // 一键登陆获取的token
    override fun isUseJsonFormat(): Boolean {
        return true
    }
}
