/*
 * Holds one mortgage order record whose nullable properties all default to null, extending
 * BaseModel.
 */
package cn.com.dranevex.car.ecology.model.order

import com.brivetec.moon.sdk.http.common.BaseModel

data class OrderMortgageModel(
    var appCode: String? = null,
    var createdTime: String? = null,
    var feePayedStatus: Int? = null,
    var feePayedStatusDesc: String? = null,
    var finishedTime: String? = null,
    var mortgageCityName: String? = null,
    var mortgageCode: String? = null,
    var productName: String? = null,
    var status: Int? = null,
    var statusDesc: String? = null,
    var vehicleManageName: String? = null
) : BaseModel()
