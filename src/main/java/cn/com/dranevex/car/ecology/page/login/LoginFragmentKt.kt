/*
 * Top-level helpers that open the login page by name, or finish a one-click login and store the
 * returned credentials.
 */
@file:JvmName("LoginFragmentKt")

package cn.com.dranevex.car.ecology.page.login

import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.util.postLoginSuccessEvent

import com.brivetec.moon.sdk.base.Sdk

import yx.sdk.page.PageIntent

fun goPhoneLogin() {
    PageIntent().apply {
        pageName = "login"
        Sdk.page().gotoPage(this)
    }
}

fun oneLogin(token: String, operator: String, tokenListener: (() -> Boolean)? = null) {
    val param = OneClickParam()
    param.verificationToken = token
    param.operatorsType = operator
    Sdk.http().post(param, { bean: BindPhoneBean ->
        LoginPrefs.setId(bean.userId)
        LoginPrefs.setUserPhoneNumber(bean.mobile)
        LoginPrefs.setToken(bean.token)
        postLoginSuccessEvent()
        // Runs last, after saving and the event; its Boolean result is ignored.
        tokenListener?.invoke()
    })
}
