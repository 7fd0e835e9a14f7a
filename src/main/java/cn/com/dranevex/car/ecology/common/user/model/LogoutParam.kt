/*
 * Logout request parameter with no fields of its own, tagged with HttpRequest("/logout");
 * ApiRequestParam decides its JSON format.
 */
package cn.com.dranevex.car.ecology.common.user.model

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest(value = ["/logout"])
class LogoutParam : ApiRequestParam() {
    override fun isUseJsonFormat(): Boolean = super.isUseJsonFormat()
}
