/*
 * Request parameters bound by annotation to the updateStatusToRead path, with list-request base
 * fields.
 */
package cn.com.dranevex.car.ecology.page.message

import cn.com.dranevex.car.ecology.common.http.ApiListRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/message/updateStatusToRead")
class UpdateMessageParams : ApiListRequestParam()
