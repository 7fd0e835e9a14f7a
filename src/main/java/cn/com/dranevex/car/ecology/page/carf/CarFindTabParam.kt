/*
 * Declares a request with no fields of its own, posted to /carFriend/queryFirstMenu.
 */
package cn.com.dranevex.car.ecology.page.carf

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/carFriend/queryFirstMenu")
class CarFindTabParam : ApiRequestParam() {

}
