/*
 * Adds no fields; the HttpRequest annotation alone supplies its request path.
 */
package cn.com.dranevex.car.ecology.page

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/user/queryUserInfo")
class UserInfoParams : ApiRequestParam()
