/*
 * Request parameter for the agreeUpdateAgreement endpoint, bound through HttpRequest, with
 * isUseJsonFormat overridden to true.
 */
package cn.com.dranevex.car.ecology.page.home

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 *  @description: 同意主协议
 */
@HttpRequest("/app/agreement/agreeUpdateAgreement")
class AgreeAgreementParam : ApiRequestParam() {
    override fun isUseJsonFormat() = true
}
