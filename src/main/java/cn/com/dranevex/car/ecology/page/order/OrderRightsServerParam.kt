/*
 * Request with no fields of its own, bound by its annotation to the rights-package list endpoint.
 */
package cn.com.dranevex.car.ecology.page.order

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/life/right/getMyRightPackageList")
class OrderRightsServerParam : ApiRequestParam()
