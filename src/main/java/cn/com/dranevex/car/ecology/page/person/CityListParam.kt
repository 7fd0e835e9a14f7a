/*
 * Request parameters for the province, city and area list endpoint, with optional level and gbCode
 * fields, sent as JSON.
 */
package cn.com.dranevex.car.ecology.page.person

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/data/getProvinceAndCityAndAreaList")
class CityListParam: ApiRequestParam() {
    var level:String? = null
    var gbCode:String? = null

    override fun isUseJsonFormat(): Boolean {
        return true
    }
}
