/*
 * Request for the address detail endpoint; its path ends in a slash, ready for a path parameter.
 */
package cn.com.dranevex.car.ecology.page.person

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/user/queryAddressdetail/")
class GetAddressDetailParam : ApiRequestParam()
