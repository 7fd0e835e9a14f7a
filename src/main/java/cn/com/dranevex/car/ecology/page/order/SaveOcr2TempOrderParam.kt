/*
 * Carries identity-card details and their validity dates, along with the front and back card
 * fields, to the authentication-save endpoint. Because isUseJsonFormat returns true, they are sent
 * in JSON format.
 */
package cn.com.dranevex.car.ecology.page.order

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/user/saveAuthenticateInfo")
class SaveOcr2TempOrderParam(
        var idNo: String? = null,
        var userName: String? = null,
        var nation: String? = null,
        var authority: String? = null,
        var idCardValidStart: String? = null,
        var idBack: String? = null,
        var idFront: String? = null,
        var idCardValidEnd: String? = null
) : ApiRequestParam() {

    override fun isUseJsonFormat(): Boolean {
        return true
    }
}
