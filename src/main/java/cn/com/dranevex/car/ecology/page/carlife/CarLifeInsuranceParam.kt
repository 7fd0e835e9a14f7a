/*
 * Request parameters for the insurance commodity list, sent as JSON, with paging that starts at
 * page 1 with 10 items per page.
 */
package cn.com.dranevex.car.ecology.page.carlife

import cn.com.dranevex.car.ecology.common.http.ApiListRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/life/insurance/commodity")
class CarLifeInsuranceParam : ApiListRequestParam(){

    var page = 1

    var pageSize = 10

    override fun isUseJsonFormat(): Boolean {
        return true
    }
}
