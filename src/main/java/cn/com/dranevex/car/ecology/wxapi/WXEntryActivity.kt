package cn.com.dranevex.car.ecology.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.com.dranevex.car.ecology.util.WeiXinLoginUtil

import com.brivetec.moon.share.ShareUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat answers the app here (package + ".wxapi.WXEntryActivity"): a login answer goes to
 * WeiXinLoginUtil, a share answer to ShareUtil, which closes this screen itself.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the latest answer.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // An intent that is not WeChat's answer leaves nothing to wait for.
        if (!ShareUtil.api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        ShareUtil.onReq(req)
        // A request from WeChat is passed on and the screen closes at once.
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Only login answers close the screen here; share answers leave that to ShareUtil.
        if (resp?.type == ConstantsAPI.COMMAND_SENDAUTH) {
            WeiXinLoginUtil.weiXinLoginResult(resp)
            finish()
        } else {
            ShareUtil.onResp(this, resp)
        }
    }
}
