/*
 * Extension functions for navigating from fragments, view holders and activities, mostly to the
 * common/web page with a url argument. Each url helper does nothing when url is null. The fragment
 * variants pass a Bundle through gotoPage, with goHomeH5 adding eventType 1 and both goMineH5
 * variants eventType 2. The ViewHolder and Activity variants build a PageIntent and go through
 * Sdk.page() instead. gotoLogin either fetches an agreement list before one-tap authentication or
 * opens the login page.
 */
@file:JvmName("HomeFragmentKt")

package cn.com.dranevex.car.ecology.page.home

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import cn.com.dranevex.car.ecology.page.MineFragment
import cn.com.dranevex.car.ecology.page.login.AgreementItem
import cn.com.dranevex.car.ecology.page.login.JVerificationUtil
import cn.com.dranevex.car.ecology.param.AgreementListParamParam
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.Sdk
import yx.sdk.page.PageIntent

/**
 * PageFragment的页面跳转
 * @param url h5地址
 */
fun PageFragment.goH5(url: String?) {
    url?.let {
        val param = Bundle()
        param.putString("url", url)

        gotoPage("common/web",param)
    }
}

/**
 * 首页PageFragment的页面跳转
 * @param url h5地址
 */
fun PageFragment.goHomeH5(url: String?) {
    url?.let {
        val param = Bundle()
        param.putString("url", url)
        param.putString("eventType", "1")

        gotoPage("common/web",param)
    }
}

/**
 * 我的PageFragment的页面跳转
 * @param url h5地址
 */
fun MineFragment.goMineH5(url: String?) {
    url?.let {
        val param = Bundle()
        param.putString("url", url)
        param.putString("eventType", "2")

        gotoPage("common/web",param)
    }
}

/**
 * 跳转登录：可用一键登录时先获取协议列表再发起认证，否则进入登录页
 */
fun PageFragment.gotoLogin() {
    // Checks with JVerificationInterface whether one-tap verification is usable; if not, the plain
    // login page opens instead.
    if (JVerificationInterface.checkVerifyEnable(Sdk.app())) {
        val agreeExpiredParam = AgreementListParamParam()
        agreeExpiredParam.addPathParam("3")
        httpGet(this) {
            params = agreeExpiredParam
            backgroundWork = true
            // Only a successful response leads to loginAuth, which receives the parsed agreement
            // list.
            onSuccess<List<AgreementItem>> {
                JVerificationUtil.loginAuth(context!!,it)
            }
        }
    } else {
        gotoPage("login")
    }
}

/**
 * 跳转到H5
 * @param url h5地址
 */
fun RecyclerView.ViewHolder.goH5(url: String?) {
    url?.let {
        val intent = PageIntent()
        intent.putExtra("url", url)
        intent.pageName = "common/web"
        // Navigation goes through the SDK's page service because a view holder has no gotoPage of
        // its own.
        Sdk.page().gotoPage(intent)
    }
}

/**
 * 我的PageFragment的页面跳转
 * @param url h5地址
 */
fun PageFragment.goMineH5(url: String?) {
    url?.let {
        val param = Bundle()
        param.putString("url", url)
        param.putString("eventType", "2")

        gotoPage("common/web",param)
    }
}

/**
 * 跳转到H5
 * @param url h5地址
 */
fun Activity.goH5(url: String?) {
    url?.let {
        val intent = PageIntent()
        intent.putExtra("url", url)
        intent.pageName = "common/web"
        Sdk.page().gotoPage(intent)
    }
}
