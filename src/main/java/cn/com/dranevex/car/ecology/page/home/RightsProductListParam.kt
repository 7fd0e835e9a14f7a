/*
 * Request parameters for the rights commodity list endpoint, sent as JSON with paging that starts
 * at page 1 and asks for 10 items.
 */
package cn.com.dranevex.car.ecology.page.home

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 * 权益商品
 */
@HttpRequest("/app/life/right/commodity")
class RightsProductListParam : ApiRequestParam() {

    var page = 1

    var pageSize = 10

    override fun isUseJsonFormat(): Boolean = true
}
