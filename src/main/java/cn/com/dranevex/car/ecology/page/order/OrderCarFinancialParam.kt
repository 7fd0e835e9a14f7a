/*
 * Request parameters bound to /order/getO2OList, loaded by the financing order fragment.
 */
package cn.com.dranevex.car.ecology.page.order

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/order/getO2OList")
class OrderCarFinancialParam : ApiRequestParam()
