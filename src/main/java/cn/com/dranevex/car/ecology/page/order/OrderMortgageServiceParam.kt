/*
 * Request parameters for the mortgage order list, bound to its endpoint by annotation.
 */
package cn.com.dranevex.car.ecology.page.order

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/order/getMortgageList")
class OrderMortgageServiceParam : ApiRequestParam()
