/*
 * Holds one agreement's code, name, version, content and list URL as a BaseModel, with every field
 * nullable and defaulting to null.
 */
package cn.com.dranevex.car.ecology.page.login

import com.brivetec.moon.sdk.http.common.BaseModel

data class AgreementItem(
    val agreementCode: String? = null,
    val agreementContent: String? = null,
    val agreementListUrl: String? = null,
    val agreementName: String? = null,
    val agreementVersion: String? = null
): BaseModel()
