/*
 * Request for the delete-address endpoint; the address id is appended as a path parameter.
 */
package cn.com.dranevex.car.ecology.page.person

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/user/deleteAddress/")
class DeleteAddressParam : ApiRequestParam()
