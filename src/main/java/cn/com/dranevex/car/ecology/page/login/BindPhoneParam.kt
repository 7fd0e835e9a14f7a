/*
 * Request to "/app/login/bindMobile" whose parameters are sent in JSON format.
 */
package cn.com.dranevex.car.ecology.page.login

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/login/bindMobile")

class BindPhoneParam : ApiRequestParam() {
    override fun isUseJsonFormat(): Boolean {
        return true
    }
}
