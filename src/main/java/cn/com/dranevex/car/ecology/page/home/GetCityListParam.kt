package cn.com.dranevex.car.ecology.page.home

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 * Description :城市列表，cityName不为空时按名称搜索
 */
@HttpRequest("/app/city/getCityList")
class GetCityListParam : ApiRequestParam() {
    /**
     * Null by default, which lists cities without a name filter.
     */
    var cityName: String? = null
}
