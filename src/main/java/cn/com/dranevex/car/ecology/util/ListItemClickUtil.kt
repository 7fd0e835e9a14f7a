/*
 * Navigation helpers on Context. goH5 opens the common/web page with a URL, and gotoPage opens any
 * named page with optional extras. gotoLogin picks between JVerification one-click login and the
 * plain login page. goH5Common sits in front of goH5 and checks, in order, required login, a
 * bind-car prompt and the third-party consent dialog. Only the first condition that matches takes
 * effect.
 */
package cn.com.dranevex.car.ecology.util

import android.content.Context
import android.os.Bundle

import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.page.login.JVerificationUtil
import cn.com.dranevex.car.ecology.param.AgreeMarkParam
import cn.jiguang.verifysdk.api.JVerificationInterface

import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.sdk.app.util.showPerformDialog
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.post

import yx.sdk.page.PageIntent

fun Context.goH5(url: String?) {
    // A null url does nothing.
    url?.let {
        val intent = PageIntent().apply {
            putExtra("url", it)
            pageName = "common/web"
        }
        Sdk.page().gotoPage(intent)
    }
}

fun Context.goH5Common(h5Url: String?,
                       showZhongRuiAuth: Boolean?,
                       showBindCarAlert: Boolean?,
                       thirdPartyMark: String?,
                       mustLogin: Boolean?) {
    // Only an explicit true triggers each branch, and null is treated like false.
    if (mustLogin == true && !LoginPrefs.isLogin()) {
        gotoLogin()
    } else if (showBindCarAlert == true) {
        showPerformDialog("", "请先绑定车辆", null, "邦车") {
            // Confirming the dialog opens the addCar page instead of the URL.
            gotoPage("addCar")
            false
        }
    } else if (showZhongRuiAuth == true) {
        showPerformDialog("", "该服务有中瑞提供，需授权中瑞使用您的手机号信息") {
            ToastUtil.show("即将跳转到中瑞商城\n请阅读其他相关隐私信息")
            // The web page opens after 300 ms, while the consent request is sent at once. The home
            // refresh event is posted from that request's callback.
            post(300) {
                goH5(h5Url)
            }
            Sdk.http().post<Any?>(AgreeMarkParam(), {
                //同意隐私条款
                postHomeRefreshEvent()
            })
            false
        }
    } else {
        if (thirdPartyMark != null) {
            // Every mark value, like a null mark, ends in goH5(h5Url), so the mark does not change
            // the destination.
            when (thirdPartyMark) {
                "1" -> {
                    goH5(h5Url)
                }
                "2" -> {
                    goH5(h5Url)
                }
                "3" -> {
                    goH5(h5Url)
                }
                else -> {
                    goH5(h5Url)
                }
            }
        } else {
            goH5(h5Url)
        }
    }
}

fun Context.gotoLogin(){
    // Uses one-click verification only when JVerification reports that it is available. Otherwise
    // it falls back to the login page.
    if (JVerificationInterface.checkVerifyEnable(Sdk.app())) {
        JVerificationUtil.loginAuth(this)
    } else {
        val intent = PageIntent()
        intent.pageName = "login"
        Sdk.page().gotoPage(intent)
    }
}

fun Context.gotoPage(pageName: String, bundle: Bundle? = null, nickName: String? = null) {
    val intent = PageIntent(pageName, nickName)
    // A null bundle sends the intent with no extras.
    if (bundle != null) {
        intent.putExtras(bundle)
    }
    Sdk.page().gotoPage(intent)
}
