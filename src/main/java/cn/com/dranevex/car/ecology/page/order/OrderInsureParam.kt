/*
 * Request parameters for the insurance-order list, sent to the path in the annotation.
 */
package cn.com.dranevex.car.ecology.page.order

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/life/insurance/myInsuranceOrder")
class OrderInsureParam : ApiRequestParam()
