/*
 * Builds and shows the JVerification SDK's one-click phone-number login page, adding custom
 * widgets for closing, other login options and WeChat login. loginAuth first checks that
 * verification is available. It then creates the extra views, puts the agreement items and styling
 * on a JVerifyUIConfig.Builder, installs that config and only then opens the page. A successful
 * SDK result goes to oneLogin. The WeChat icon runs its own flow, which either routes to phone
 * binding or stores the login in LoginPrefs.
 */
package cn.com.dranevex.car.ecology.page.login

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.util.WeiXinLoginUtil
import cn.com.dranevex.car.ecology.util.getColorFromResource
import cn.com.dranevex.car.ecology.util.getDrawableFromResource
import cn.com.dranevex.car.ecology.util.postLoginSuccessEvent
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.VerifyListener
import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.DensityUtil
import yx.sdk.page.PageIntent

object JVerificationUtil {
    /**
     * list may be null, in which case no app agreements are set on the builder.
     */
    fun loginAuth(c: Context, list: List<AgreementItem>? = null) {
        // When this returns false, no view is built and the user only sees the toast in the else
        // branch.
        if (JVerificationInterface.checkVerifyEnable(c)) {
            var customView = ImageView(c)
            customView.setImageResource(R.drawable.common_close_ic)
            var layoutParams = RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Places the close icon 20dp from the left and 10dp from the top of the page's
            // RelativeLayout.
            layoutParams.setMargins(
                DensityUtil.dip2px(c, 20F),
                DensityUtil.dip2px(c, 10F),
                0,
                0
            )
            customView.setLayoutParams(layoutParams)
            //自定义view，TextView
            layoutParams = RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // layoutParams was replaced by a new object above because the close icon still holds
            // the old one, and changing that instance would also move the icon.
            val customView5 = TextView(c)
            customView5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
            customView5.setText("其他登录方式")
            customView5.setTextColor(getColorFromResource(R.color.login_btn_colors))
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            // Centred horizontally 482dp down, above the two icons placed on the 520dp row below
            // it.
            layoutParams.setMargins(0, DensityUtil.dip2px(c, 482F), 0, 0)
            customView5.setLayoutParams(layoutParams)
            //自定义布局中，添加自定义控件并且可以立即关闭授权页面，自定义控件为两个ImageView
            val layoutParams1 = RelativeLayout.LayoutParams(
                DensityUtil.dip2px(c, 40F),
                DensityUtil.dip2px(c, 58F)
            )
            // Each icon is 40dp wide, at x = 132dp and x = 196dp, leaving 196 − 132 − 40 = 24dp
            // between them on the same 520dp row.
            layoutParams1.setMargins(DensityUtil.dip2px(c, 132F), DensityUtil.dip2px(c, 520F), 0, 0)
            val layoutParams2 = RelativeLayout.LayoutParams(
                DensityUtil.dip2px(c, 40F),
                DensityUtil.dip2px(c, 58F)
            )
            layoutParams2.setMargins(DensityUtil.dip2px(c, 196F), DensityUtil.dip2px(c, 520F), 0, 0)
            val customView6 = ImageView(c)
            customView6.setImageDrawable(getDrawableFromResource(R.drawable.yj_login_ali))
            customView6.setLayoutParams(layoutParams1)
            val customView7 = ImageView(c)
            customView7.setImageDrawable(getDrawableFromResource(R.drawable.yj_login_weichat))
            customView7.setLayoutParams(layoutParams2)
            val builder = JVerifyUIConfig.Builder()
            list?.let {
                // Index 0 fills the first agreement slot, and every later item, e.g. indexes 1 and
                // 2 of a three-item list, is passed to setAppPrivacyTwo in turn.
                it.forEachIndexed { index, item ->
                    if (index == 0) {
                        builder.setAppPrivacyOne(item.agreementName, item.agreementContent)
                    } else {
                        builder.setAppPrivacyTwo(item.agreementName, item.agreementContent)
                    }
                }
            }

            // Image paths are drawable resource names given as strings, while offsets and sizes
            // are plain numbers handed to the SDK.
            builder.setNavHidden(true)
                .setNavReturnImgPath("common_close_ic")
                .setLogoImgPath("yj_login_logo")
                .setLogoWidth(108)
                .setLogoHeight(60)
                .setLogoOffsetY(143)
                .setNumberTextBold(true)
                .setNumberColor(-0xcccccd)
                .setNumberSize(24)
                .setNumFieldOffsetY(258)
                .setLogBtnImgPath("bind_phone_code_bg")
                .setLogBtnText("本机号码一键登录")
                .setLogBtnHeight(58)
                .setLogBtnTextSize(16)
                .setLogBtnOffsetY(312)
                .setLogBtnHeight(44)
                .setLogBtnTextColor(-0xcccccd)
                .setSloganTextColor(-0x333334)
                .setSloganTextSize(12)
                .setSloganOffsetY(242)
                .setUncheckedImgPath("check_unclick_ic")
                .setCheckedImgPath("check_click_ic")
                .setPrivacyCheckboxSize(12)
                .setPrivacyTopOffsetY(380)
                .setPrivacyTextSize(12)
                .setAppPrivacyColor(-0x666667, -0xcccccd)
                .setPrivacyText("我已阅读并同意", "", "及", "")
                .setPrivacyWithBookTitleMark(true)
                .addCustomView(customView5, false, object : JVerifyUIClickCallback {
                    // Clicking the "other login methods" label does nothing, and it is the only
                    // custom view added with false.
                    override fun onClicked(ctx: Context, v: View) {
                    }
                })
                .addCustomView(customView6, true, object : JVerifyUIClickCallback {
                    override fun onClicked(ctx: Context, v: View) {
                        JVerificationInterface.dismissLoginAuthActivity();
                        goPhoneLogin()
                    }
                })
                .addCustomView(customView7, true, object : JVerifyUIClickCallback {
                    override fun onClicked(ctx: Context, v: View) {
                        WeiXinLoginUtil.weiXinLogin {
                            // An empty result from the WeChat step is ignored, and nothing further
                            // happens.
                            if (it.isNotEmpty()) {
                                val params = WeiXinLoginParam()
                                params.addPathParam(it)
                                // The WeChat result is sent as a path parameter, and the reply
                                // decides between binding a phone and finishing the login.
                                Sdk.http().get(params) { bean: BindPhoneBean ->
                                    if (bean.isNeedBindMobile == "1") {
                                        // isNeedBindMobile is compared with the string "1". The
                                        // bind page receives the unionid under the key weiXinCode,
                                        // and this branch does not dismiss the one-click page.
                                        val intent = PageIntent()
                                        intent.pageName = "bindPhone"
                                        intent.putExtra("weiXinCode", bean.unionid)
                                        Sdk.page().gotoPage(intent)
                                    } else {
                                        // Credentials are saved before the success event is
                                        // posted, so code reacting to that event synchronously can
                                        // already read them.
                                        LoginPrefs.setId(bean.userId)
                                        LoginPrefs.setUserPhoneNumber(bean.mobile)
                                        LoginPrefs.setToken(bean.token)
                                        postLoginSuccessEvent()
                                        JVerificationInterface.dismissLoginAuthActivity()
                                    }
                                }
                            }
                        }
                    }
                })
                .addCustomView(customView, true, object : JVerifyUIClickCallback {
                    // The close icon has no click handling of its own.
                    override fun onClicked(ctx: Context, v: View) {}
                })
            // The config is installed before loginAuth opens the page, so the page is built with
            // these views and styles.
            JVerificationInterface.setCustomUIWithConfig(builder.build());
            // Only code 6000 is handled, and any other code leaves the listener without action.
            JVerificationInterface.loginAuth(c, VerifyListener { code, content, operator ->
                if (code == 6000) {
                    try {
                        // content and operator go to oneLogin, and the lambda given to it closes
                        // the one-click page and returns false.
                        oneLogin(content, operator) {
                            JVerificationInterface.dismissLoginAuthActivity()
                            false
                        }
                    } catch (e: Exception) {
                        // An exception from oneLogin shows the SDK content in a toast, opens the
                        // regular "login" page and then closes the one-click page.
                        e.printStackTrace()
                        ToastUtil.show("极光登录异常：$content")
                        val intent = PageIntent()
                        intent.pageName = "login"
                        Sdk.page().gotoPage(intent)
                        JVerificationInterface.dismissLoginAuthActivity()
                    }
                }

            })
        } else {
            // Reached when checkVerifyEnable reports that verification cannot run.
            ToastUtil.show("移动网络未开启不支持认证")
        }
    }
}
