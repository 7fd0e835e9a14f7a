/*
 * Paging request for the insurance commodity list at the annotated path, sent as JSON, starting at
 * page 1 with 10 items per page.
 */
package cn.com.dranevex.car.ecology.page.home

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/life/insurance/commodity")
class InsuranceProductListParam : ApiRequestParam() {
    var page = 1
    var pageSize = 10

    override fun isUseJsonFormat(): Boolean {
        return true
    }
}
