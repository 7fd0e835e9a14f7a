package cn.com.dranevex.car.ecology.page.home

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * Every field is nullable with a null default, so a missing key stays null and each Boolean flag
 * has three states: true, false or unset.
 */
data class TabProductItem(
    //跳转地址
    val h5Url: String? = null,
    //图片
    val imageUrl: String? = null,
    //原价
    val price: Float? = null,
    //原价前缀
    val pricePrefix: String? = null,
    //原价后缀
    val priceSuffix: String? = null,
    //标题名称
    val name: String? = null,
    //描述
    val description: String? = null,
    //第三方标签
    val thirdPartyMark: String? = null,
    //是否必须登录
    val mustLogin: Boolean? = null,
    //是否显示申请品质认证单
    val showZhongRuiAuth: Boolean? = null,
    //是否显示绑定车保修，如果true 就代表未绑定，false 代表已绑定
    val showBindCarAlert: Boolean? = null,
    //是否一定要绑车
    val mustBindCar: Boolean? = null
): BaseModel()
