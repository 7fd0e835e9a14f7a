package cn.com.dranevex.car.ecology.page.carmanage

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 * Description :品牌下的车系
 */
@HttpRequest(value = ["/brand/getSeries"])
class CarSeriesParam : ApiRequestParam() {
    /**
     * Brand whose series are requested; null by default.
     */
    var brandId: String? = null
}
