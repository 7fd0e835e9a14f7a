/*
 * WeChat login request parameters with no fields of their own, only overriding isUseJsonFormat to
 * return true.
 */
package cn.com.dranevex.car.ecology.page.login

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/login/weChatLogin")
class WeiXinLoginParam :ApiRequestParam(){
    override fun isUseJsonFormat(): Boolean {
        return true
    }
}
