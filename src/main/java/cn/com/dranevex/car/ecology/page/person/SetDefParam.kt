/*
 * Request parameters for the setAddressDefault endpoint, adding nothing to the base request class.
 */
package cn.com.dranevex.car.ecology.page.person

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/user/setAddressDefault/")
class SetDefParam: ApiRequestParam() {
}
