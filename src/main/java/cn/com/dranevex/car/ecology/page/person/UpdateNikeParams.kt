/*
 * Request parameters for the updateUserNickName endpoint.
 */
package cn.com.dranevex.car.ecology.page.person

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/user/updateUserNickName")
class UpdateNikeParams: ApiRequestParam() {
    /**
     * Returns true so that this request is built in JSON format.
     */
    override fun isUseJsonFormat(): Boolean {
        return true
    }
}
