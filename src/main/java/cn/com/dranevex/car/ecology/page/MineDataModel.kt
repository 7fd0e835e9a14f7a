package cn.com.dranevex.car.ecology.page

import cn.com.dranevex.car.ecology.model.carmanage.CarItemModel
import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * 个人中心的用户信息
 */
data class MineDataModel(
    var helpCenterUrl: String? = null,//帮助中心的url
    var myAdviser: String? = null,
    var nickName: String? = null,//用户昵称
    var signature: String? = null,//个性签名
    var unUseLegalUrl: String? = null,
    var unReadMsgCount: Int? = null,//未读消息数
    val unUseLegalList: List<UnRightsBean>? = null,
    var userId: String? = null,//用户id
    var userProfile: String? = null,
    var vehicleInfoDetailResp: CarItemModel? = null//车辆信息 该字段可能为null
) : BaseModel()
