package cn.com.dranevex.car.ecology.model.home

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * 车辆抵押信息的实体
 */
data class HomeCarMortgage(
    val appCode: String?=null,
    val mortgageCode: String?=null,
    val sentTicketFlag: String?=null,
    val sentTicketTime: String?=null,
    /*抵押状态机:-100发放额度失败；-10转让失败；0审核拒绝（包括初审或复审）；1填写权证快递信息；10审批中；20权证待签收；30签收待确认；40落实车辆中；50车贷资料待提交（管理平台完成）；60车贷资料待审核；70计提损失准备金待确认；80额度待发放（管理平台完成）；90发放额度中；100额度已使用
 */
    val status: Int?=null,
    val statusDesc: String?=null
):BaseModel()
