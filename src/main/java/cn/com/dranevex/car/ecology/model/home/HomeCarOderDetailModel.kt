/*
 * Carries one car order's detail. All twelve fields are nullable and default to null, so any of
 * them may be absent. Amounts are kept as strings, so callers must parse them before doing
 * arithmetic.
 */
package cn.com.dranevex.car.ecology.model.home

import com.brivetec.moon.sdk.http.common.BaseModel

data class HomeCarOderDetailModel(
        val applyId: String? = null,
        val auditAmount: String? = null,
        val buttonMessage: String? = null,
        val curReturnAmount: String? = null,
        val curReturnMessage: String? = null,
    val yrxdRightSale: Boolean? = null,
        val yrxdRightUse: Boolean? = null,
        val isYrxdRights: Boolean? = null,
        val noticeMessage: String? = null,
        val orderContent: String? = null,
        val orderId: String? = null,
        val orderState: String? = null) : BaseModel()
