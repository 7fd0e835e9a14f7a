/*
 * Request for the brand list at /brand/getBrand; it carries no fields.
 */
package cn.com.dranevex.car.ecology.page.carmanage

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest(value = ["/brand/getBrand"])
class CarBrandParam : ApiRequestParam()
