/*
 * Declares the request for the image-list-by-image-id endpoint and adds no fields of its own.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/img/getImgListByImgId")
class GetImgListParam : ApiRequestParam()
