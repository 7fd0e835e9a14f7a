/*
 * Holds one order record for a purchased right, parsed as a BaseModel. Every field is nullable and
 * defaults to null, so callers must handle any field being absent.
 */
package cn.com.dranevex.car.ecology.model.order

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * createTime is a Long, while every other time field is a String.
 */
data class OrderRightsModel(
    var couponDetailH5Url: String?=null,
    var payAmount: String?=null,
    var validEndDate: String?=null,
    var createTime: Long?=null,
    var validStartDate: String?=null,
    var updateTime: String?=null,
    var payTime: String?=null,
    var id: String?=null,
    var couponId: String?=null,
    var oddNo: String?=null,
    var rightName: String?=null,
    var status: Int?=null,
    var orderCount: String?=null,
    var userId: String?=null,
    var rightOrderNo: String?=null,
    var orderAmount: String?=null
) : BaseModel()
