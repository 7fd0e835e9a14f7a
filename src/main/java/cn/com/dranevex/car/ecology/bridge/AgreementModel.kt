/*
 * Carries an agreement type string as a model for the SDK's HTTP layer.
 */
package cn.com.dranevex.car.ecology.bridge

import com.brivetec.moon.sdk.http.common.BaseModel

data class AgreementModel(val type: String) : BaseModel()
