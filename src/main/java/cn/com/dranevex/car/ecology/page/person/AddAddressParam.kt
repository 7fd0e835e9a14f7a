/*
 * Holds the body of a request to the /user/saveOrUpdateAddress endpoint, sent as JSON.
 */
package cn.com.dranevex.car.ecology.page.person

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/user/saveOrUpdateAddress")
class AddAddressParam : ApiRequestParam() {

    /**
     * Every field starts as null until the caller sets it.
     */
    var id:String?=null
    var areaCode: String?=null
    var cityCode: String?=null
    var proviceCode: String?=null
    var area: String?=null
    var city: String?=null
    var provice: String?=null
    var detailAddress: String?=null
    var phone: String?=null
    var userName: String?=null

    /**
     * Returning true makes the request send its fields as JSON.
     */
    override fun isUseJsonFormat(): Boolean = true
}
