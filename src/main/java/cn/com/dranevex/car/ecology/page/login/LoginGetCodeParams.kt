/*
 * Request parameters for the send-message endpoint, carrying mobile and type.
 */
package cn.com.dranevex.car.ecology.page.login

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/login/sendMessage")
class LoginGetCodeParams : ApiRequestParam() {
    var mobile: String? = null
    var type: String? = null
}
