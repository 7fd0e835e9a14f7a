/*
 * JSON request for /app/agreement/getAgreementList; this class declares no fields of its own.
 */
package cn.com.dranevex.car.ecology.param

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/agreement/getAgreementList")
class AgreementListParamParam : ApiRequestParam() {

    override fun isUseJsonFormat() = true
}
