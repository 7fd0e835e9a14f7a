/*
 * Request parameters bound by annotation to the o2oRedirect order path, adding no fields.
 */
package cn.com.dranevex.car.ecology.page.order

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/order/o2oRedirect")
class GetOTOH5UrlParam : ApiRequestParam()
