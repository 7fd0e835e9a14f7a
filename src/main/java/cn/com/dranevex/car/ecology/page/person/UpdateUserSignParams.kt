/*
 * Request parameters for the updateUserSign endpoint.
 */
package cn.com.dranevex.car.ecology.page.person

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/user/updateUserSign")
class UpdateUserSignParams : ApiRequestParam() {
    /**
     * Returns true so that this request is built in JSON format.
     */
    override fun isUseJsonFormat(): Boolean {
        return true
    }
}
