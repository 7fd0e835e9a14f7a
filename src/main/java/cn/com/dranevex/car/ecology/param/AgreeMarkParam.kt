/*
 * JSON parameters for /app/home/agreeMark, carrying a fixed scene and the user id.
 */
package cn.com.dranevex.car.ecology.param

import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/home/agreeMark")
class AgreeMarkParam : ApiRequestParam() {
    var scene = "zhongRuiMobile"

    /**
     * Read once when the object is built, so build it after login.
     */
    var userId = LoginPrefs.getId()


    override fun isUseJsonFormat() = true
}
