/*
 * Ties an ApiRequestParam subclass with no own fields to /app/img/deleteImg.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/img/deleteImg")
class DelImgParam : ApiRequestParam()
