/*
 * Request parameter with no fields of its own, bound by annotation to the
 * message/updateStatusToRead endpoint.
 */
package cn.com.dranevex.car.ecology.common.push

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("message/updateStatusToRead")
class UpdatePushMsgState() : ApiRequestParam() {


}
