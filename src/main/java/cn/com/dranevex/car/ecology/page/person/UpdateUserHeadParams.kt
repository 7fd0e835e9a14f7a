/*
 * Request parameters for the updateUserHead endpoint; UserHeadFragment appends the uploaded image
 * id as a path parameter.
 */
package cn.com.dranevex.car.ecology.page.person

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/user/updateUserHead")
class UpdateUserHeadParams : ApiRequestParam() {

}
