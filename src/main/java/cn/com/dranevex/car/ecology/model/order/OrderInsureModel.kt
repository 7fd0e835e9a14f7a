package cn.com.dranevex.car.ecology.model.order

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * Every property is a nullable String defaulting to null, so a no-argument instance is valid;
 * callers must null-check each field, even amount-like ones such as premiumTotal.
 */
data class OrderInsureModel(
    var claimSettlementUrl: String? = null,
    var holderName: String? = null,
    var id: String? = null,
    var insCompanyName: String? = null,
    var insProductName: String? = null,
    var status: String? = null,
    var insuranceDuring: String? = null,
    var insuredName: String? = null,
    var oddNo: String? = null,
    var orderId: String? = null,
    var orderStatus: String? = null,
    var orderStatusStr: String? = null,
    var premiumTotal: String? = null,
    var userId: String? = null
) : BaseModel()
