/*
 * Request for the address list endpoint, with no fields of its own; used by
 * AddressManageFragment.initData.
 */
package cn.com.dranevex.car.ecology.page.person

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/user/queryAdderss")
class GetAddressListParam : ApiRequestParam()
