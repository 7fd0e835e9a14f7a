package cn.com.dranevex.car.ecology.model.home

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * 车辆信息综合实体
 */
data class HomeCarInfoBean(
    /*当前进度提示信息*/
    val curReturnMessage: String? = null,
    /*是否展示查看审批按钮*/
    val showLookUpApply: Boolean? = null,
    /*行车附卡收货地址*/
    val orderRightUseUrl: String? = null,
    /*抵押权收货地址*/
    val mortgageRightUrl: String? = null,
    /*车辆信息确认URL*/
    val carAssessmentUrl: String? = null,
    /*订单详情URL*/
    val orderDetailUrl: String? = null,
    /*进度按钮跳转指引信息*/
    val buttonMessage: String? = null,
    /*审批额度*/
    val auditAmount: String? = null,
    /*抵押状态机实体*/
    val mortgageInfo: HomeCarMortgage? = null,
    /*订单信息实体*/
    val orderDetail: HomeCarOderDetailModel? = null,
    /*额度使用与申请状态 0：修改额度失败（风控停额）；10：提现审核中；20：可以提现,申请额度；30：额度使用中,有追加额度入口；40：申请额度失败（与风控停额区分开）；50：申请审核中；60：申请额度成功；70：申请额度拒绝；80：提交资料申请额度；90：可以提现，过期
 */
    val status: Int = 0,
    /*车辆信息实体*/
    val vehicleInfo: HomeCarInfoModel? = null
) : BaseModel()
