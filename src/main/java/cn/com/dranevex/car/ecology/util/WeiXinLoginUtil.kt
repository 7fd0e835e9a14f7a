/*
 * Sends a WeChat authorization request and keeps the caller's callback in this singleton until
 * weiXinLoginResult receives the response. On success, the authorization code is passed to that
 * callback.
 */
package cn.com.dranevex.car.ecology.util

import com.brivetec.moon.share.ShareUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

object WeiXinLoginUtil {

    /**
     * Only the latest caller's callback is held; each login replaces it, and it is never cleared.
     */
    var loginCallback: ((String) -> Unit)? = null

    fun weiXinLogin(onSuccess: ((String) -> Unit)? = null) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        ShareUtil.api.sendReq(req)
        loginCallback = (onSuccess)
    }

    fun weiXinLoginResult(baseResp: BaseResp?) {
        // A null response, a denial or a cancel never invokes the callback.
        when (baseResp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                if (baseResp is SendAuth.Resp) {
                    loginCallback?.invoke(baseResp.code)
                }
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                //用户拒绝授权
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                //用户取消
            }
        }
    }

}
