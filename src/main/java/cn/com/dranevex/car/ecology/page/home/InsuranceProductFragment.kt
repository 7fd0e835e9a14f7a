/*
 * Two PageFragment extension functions decide whether a tap should open an H5 page right away or
 * first send the user through a login, car-binding or phone-number authorization step. The checks
 * run in a fixed order, and the first one that applies shows the login page or a dialog and
 * returns, so later checks run only after the earlier ones pass. homeCommonGoH5 opens pages
 * through goHomeH5 and shows the authorization dialog on every tap. otherCommonGoH5 opens pages
 * through goMineH5 and shows that dialog only until isShowZhongRui has been set.
 */
package cn.com.dranevex.car.ecology.page.home

import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.param.AgreeMarkParam
import cn.com.dranevex.car.ecology.util.isShowZhongRui

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpPost
import com.brivetec.moon.sdk.app.util.showPerformDialog
import com.brivetec.moon.sdk.base.util.post

fun PageFragment.homeCommonGoH5(
    h5Url: String?,
    showZhongRuiAuth: Boolean?,
    showBindCarAlert: Boolean?,
    thirdPartyMark: String?,
    mustLogin: Boolean? = false,
) {
    // mustLogin is nullable, so only an explicit true forces the login check; null and the default
    // false both skip it.
    if (mustLogin == true && !LoginPrefs.isLogin()) {
        gotoLogin()
        return
    }
    if (showBindCarAlert == true) {
        showPerformDialog(
            "", "请先绑定车辆", null, "绑车",
            listener = {
                gotoPage("carBrand")
                false
            }
        )
        return
    }
    if (showZhongRuiAuth == true) {
        showPerformDialog(
            "",
            "该服务有中睿提供，需授权中睿使用您的手机号信息",
            listener = {
                showToast("即将跳转到中睿商城\n请阅读其他相关隐私信息")
                post(300) {
                    // The page opens 300 ms later so the toast can appear first, while the
                    // AgreeMarkParam request below is sent at once and the page does not wait for
                    // its result.
                    goHomeH5(h5Url)
                }
                httpPost {
                    params = AgreeMarkParam()
                    onSuccess {

                    }
                }
                false
            }
        )
        return
    }
    when (thirdPartyMark) {
        "1", "2", "3" -> {
            goHomeH5(h5Url)
        }
        else -> {
            goHomeH5(h5Url)
        }
    }
}

fun PageFragment.otherCommonGoH5(
    h5Url: String?,
    showZhongRuiAuth: Boolean?,
    showBindCarAlert: Boolean?,
    thirdPartyMark: String?,
    mustLogin: Boolean? = false,
) {
    // Same rule as the home variant: only mustLogin == true sends a logged-out user to the login
    // page.
    if (mustLogin == true && !LoginPrefs.isLogin()) {
        gotoLogin()
        return
    }
    if (showBindCarAlert == true) {
        showPerformDialog(
            "", "请先绑定车辆", null, "邦车",
            listener = {
                gotoPage("addCar")
                false
            }
        )
        return
    }
    // Once the user confirms, isShowZhongRui = true is stored and later taps skip straight to the
    // page.
    if (showZhongRuiAuth == true && !isShowZhongRui) {
        showPerformDialog(
            "",
            "该服务由中睿提供，需授权中睿使用您的手机号信息",
            listener = {
                isShowZhongRui = true
                showToast("即将跳转到中睿商城\n请阅读其他相关隐私信息")
                post(300) {
                    // isShowZhongRui is set before this delayed open runs, so a second tap during
                    // the 300 ms delay skips the dialog.
                    goMineH5(h5Url)
                }
                httpPost {
                    params = AgreeMarkParam()
                    onSuccess {

                    }
                }
                false
            }
        )
        return
    }
    when (thirdPartyMark) {
        "1", "2", "3" -> {
            goMineH5(h5Url)
        }
        else -> {
            goMineH5(h5Url)
        }
    }
}
