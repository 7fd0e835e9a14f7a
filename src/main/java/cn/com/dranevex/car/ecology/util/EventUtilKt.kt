/*
 * Defines numeric event ids and helpers that broadcast them on the SDK event bus. Each helper
 * builds a Bundle that holds the id under one shared key, plus any payload, and posts it to all
 * transfer targets. The login and logout helpers also touch the login prefs, the push alias, the
 * relogin delegate and a shared flag.
 */
package cn.com.dranevex.car.ecology.util

import android.os.Bundle
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.common.push.JPushUtil
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.event.TransferEnum
import unnamed.IdCardInfo

/**
 * Each id is 10000 plus a small offset, so 10000 + 13 is 10013. Subscribers match on the value, so
 * every id here must stay distinct.
 */
const val Login_success_event = 10000 + 13

/**
 *退出登录
 */
const val Logout_success_event = 10000 + 14

/**
 *微信绑定成功
 */
const val Wei_Xi_Bind_success_event = 10000 + 70

/**
 *查看用户协议结束
 */
const val LOGIN_LOOK_AGREEMENT_EVENT = 10000 + 15

/**
 *查看用户协议结束
 */
const val HOME_LOOK_AGREEMENT_EVENT = 10000 + 17


/**
 *更新首页
 */
const val REFRESH_HOME_EVENT = 10000 + 16

const val REFRESH_MINE_EVENT = 10000 + 22

const val CLEAN_MSG_EVENT = 10000 + 60

/**
 *修改头像成功
 */
const val REFRESH_HEAD_EVENT = 10000 + 23

/**
 *修改昵称成功
 */
const val SAVE_NIKE_NAME_EVENT = 10000 + 20

/**
 *修改签名成功
 */
const val SAVE_SIGN_NAME_EVENT = 10000 + 21

/**
 *地址刷新
 */
const val ADDRESS_REFRESH_EVENT = 10000 + 50

/**
 *实名认证
 */
const val REAL_NAME_AUTH_EVENT = 10000 + 40
/**
 * Sent by postIdCardAuthSuccessEvent once ID-card authentication has succeeded.
 */
const val NAME_AUTH_SUCCESS_EVENT = 10000 + 41
/**
 * Goes with the IdCardInfo payload that postIdCardSuccessEvent sends.
 */
const val ID_CARD_SUCCESS_RONG_EVENT = 10000 + 43

/**
 *添加车辆成功
 */
const val ADD_CAR_SUCCESS_EVENT = 10000 + 30

/**
 *删除车辆成功
 */
const val DELETE_CAR_SUCCESS_EVENT = 10000 + 31

const val SWITCH_CAR_SUCCESS_EVENT = 10000 + 32

/**
 *登录成功
 */
fun postLoginSuccessEvent() {
    val bundle = Bundle()
    // Receivers read the id under this exact key, and every helper here uses the same string.
    bundle.putInt("brivetec_#event_key_", Login_success_event)
    Sdk.event().post(bundle, TransferEnum.ALL)
    // Runs after the broadcast is posted, so relogin state is reset once the login has been
    // announced.
    ReLoginDelegate.reset()
    // Uses the stored login id as the push alias, so prefs must already hold the new id when this
    // runs.
    JPushUtil.setAliasAndTags(LoginPrefs.getId())
}

/**
 * Shared flag that logout sets back to false. None of these helpers sets it to true.
 */
var isShowZhongRui: Boolean = false

/**
 *退出登录
 */
fun postLogoutSuccessEvent() {
    // Prefs are cleared before the broadcast is posted, so handlers that read them find no
    // logged-in user.
    LoginPrefs.clear()
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", Logout_success_event)
    Sdk.event().post(bundle, TransferEnum.ALL)
    isShowZhongRui = false
}

/**
 * 用户协议查看结束
 */
fun postPriLookFinishEvent(){
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", LOGIN_LOOK_AGREEMENT_EVENT)
    Sdk.event().post(bundle, TransferEnum.ALL)
}
fun postHomeLookFinishEvent(){
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", HOME_LOOK_AGREEMENT_EVENT)
    Sdk.event().post(bundle, TransferEnum.ALL)
}
fun postHomeRefreshEvent(){
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", REFRESH_HOME_EVENT)
    Sdk.event().post(bundle, TransferEnum.ALL)
}
fun postRefreshMineEvent() {
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", REFRESH_MINE_EVENT)
    Sdk.event().post(bundle, TransferEnum.ALL)
}

fun postCleanMsgEvent() {
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", CLEAN_MSG_EVENT)
    Sdk.event().post(bundle, TransferEnum.ALL)
}
/**
 * The new avatar path travels under the key "head".
 */
fun postRefreshHeadEvent(path:String) {
    val bundle = Bundle()
    bundle.putString("head", path)
    bundle.putInt("brivetec_#event_key_", REFRESH_HEAD_EVENT)
    Sdk.event().post(bundle, TransferEnum.ALL)
}
/**
 * The nickname travels under "nike" and the signature below under "sign", so receivers must use
 * these exact spellings.
 */
fun postSaveNikeSuccessEvent(nikeName:String) {
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", SAVE_NIKE_NAME_EVENT)
    bundle.putString("nike", nikeName)
    Sdk.event().post(bundle, TransferEnum.ALL)
}
fun postSaveSignSuccessEvent(signName:String) {
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", SAVE_SIGN_NAME_EVENT)
    bundle.putString("sign", signName)
    Sdk.event().post(bundle, TransferEnum.ALL)
}

fun postAddressSuccessEvent() {
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", ADDRESS_REFRESH_EVENT)
    Sdk.event().post(bundle, TransferEnum.ALL)
}

fun postSelectCityEvent(cityName:String) {
    val bundle = Bundle()
    // Uses the literal 10010, which is 10000 + 10 and is not taken by any named constant here. The
    // city travels under "name".
    bundle.putInt("brivetec_#event_key_", 10010)
    bundle.putString("name", cityName)
    Sdk.event().post(bundle, TransferEnum.ALL)
}

fun postNameAuthEvent(){
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", REAL_NAME_AUTH_EVENT)
    Sdk.event().post(bundle, TransferEnum.ALL)
}

fun postIdCardSuccessEvent(mode: IdCardInfo) {
    val bundle = Bundle()
    // IdCardInfo must be Serializable to be stored under "data".
    bundle.putSerializable("data", mode)
    bundle.putInt("brivetec_#event_key_", ID_CARD_SUCCESS_RONG_EVENT)
    Sdk.event().post(bundle, TransferEnum.ALL)
}
fun postIdCardAuthSuccessEvent(){
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", NAME_AUTH_SUCCESS_EVENT)
    Sdk.event().post(bundle, TransferEnum.ALL)
}

fun postAddCarSuccessEvent(){
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", ADD_CAR_SUCCESS_EVENT)
    Sdk.event().post(bundle, TransferEnum.ALL)
}

fun postDeleteCarSuccessEvent(){
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", DELETE_CAR_SUCCESS_EVENT)
    Sdk.event().post(bundle, TransferEnum.ALL)
}

fun postWeiXiBindSuccessEvent(){
    val bundle = Bundle()
    bundle.putInt("brivetec_#event_key_", Wei_Xi_Bind_success_event)
    Sdk.event().post(bundle, TransferEnum.ALL)
}
