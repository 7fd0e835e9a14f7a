/*
 * Login request parameter that carries the user name and password, tagged with
 * HttpRequest("login"), with a fixed default request source.
 */
package cn.com.dranevex.car.ecology.common.user.model

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("login")
class LoginParam : ApiRequestParam() {
    var password: String? = null
    var userName: String? = null
    var reqSource = "ZX"
}
