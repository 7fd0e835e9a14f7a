/*
 * Holds one financing-process entry as a BaseModel, with the car, the approval outcome and the
 * flags for how it is shown. Every field defaults to null, so a response missing any key still
 * builds.
 */
package cn.com.dranevex.car.ecology.model.order

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * Only queryDetailFlag is typed String, so compare it as text; isOver and showOverTitle are
 * Booleans.
 */
data class OrderCarFinancialItemModel(
        //流程申请时间
        var applyTime: String? = null,
        //审批通过金额
        var auditAmount: String? = null,
        //审批结果左下侧按钮消息，如已通过后：成功续约后可重新提交续约申请、未通过后：可转入线下换车流程
        var buttonMessage: String? = null,
        //车辆品牌信息
        var carBrand: String? = null,
        //车辆颜色
        var carColor: String? = null,
        //车辆产品型号（车型）
        var carNum: String? = null,
        //审批结果描述
        var noticeMessage: String? = null,
        //审批说明
        var orderContent: String? = null,
        //流程单号
        var orderId: String? = null,
        //审批结果code
        var orderState: String? = null,
        //流程是否关闭标识 true：已关闭；false：流程未关闭
        var isOver: Boolean? = null,
        //是否展示已关闭标识——展示（true),不展示(false)
        var showOverTitle: Boolean? = null,
        //流程是否可查询流程详情标识——是(true),否(false)
        var queryDetailFlag: String? = null

) : BaseModel()
