/*
 * Drives the phone login screen: it fetches the agreement list, shows each agreement as a tappable
 * link, and requires the agreement checkbox before either login route. An 11-character phone
 * number plus a checked box lets the code request go out, and its success opens the smsCode page
 * with the phone number. WeChat login exchanges the code from WeiXinLoginUtil for a response that
 * either leads to bindPhone or stores id, phone and token and broadcasts login success. The
 * get-code background is recomputed whenever the phone text or the checkbox changes, and two
 * events can close the page or lock the box checked.
 */
package cn.com.dranevex.car.ecology.page.login

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.page.home.goH5
import cn.com.dranevex.car.ecology.param.AgreementListParamParam
import cn.com.dranevex.car.ecology.util.WeiXinLoginUtil
import cn.com.dranevex.car.ecology.util.getColorFromResource
import cn.com.dranevex.car.ecology.util.postLoginSuccessEvent

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.addTextChangeListener
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.util.post
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event

import kotlinx.android.synthetic.main.layout_page_login.*

import yx.sdk.page.PageIntent

@LayoutContentId(R.layout.layout_page_login)
class LoginFragment : PageFragment() {

    /**
     * Starts empty and is replaced wholesale by the fetched list; initAgreement reads it to build
     * the links.
     */
    private var mAgreementList: MutableList<AgreementItem> = mutableListOf()

    @Event(10070)
    private fun bindSuccess(bundle: Bundle?) {
        // Event 10070 simply closes this page.
        finish()
    }

    @Event(10015)
    private fun lookedAgreement(bundle: Bundle?) {
        // Changing isChecked fires the checkbox listener set in onViewCreated, so the button
        // background updates too; disabling afterwards stops the user from unchecking it.
        mCheckBox.isChecked = true
        mCheckBox.isEnabled = false
    }

    fun updateGetCodeButton() {
        // Only changes the look: for example, 10 digits or an unchecked box gives the unchecked
        // background, but the click handler still checks both conditions itself.
        if (phoneEd.length() != 11 || !mCheckBox.isChecked) {
            getCode.setBackgroundResource(R.drawable.shape_features_get_code_uncheck_bg)
        } else {
            getCode.setBackgroundResource(R.drawable.shape_features_get_code_checked_bg)
        }
    }


    fun getAgreementList() {

        val param = AgreementListParamParam()
        // The same literal "1" is also the first path segment of the get-code request.
        param.addPathParam("1")

        this.httpGet() {
            backgroundWork = true
            params = param
            onSuccess<MutableList<AgreementItem>> {
                // initAgreement appends to privacyLayout without clearing it, so running this once
                // per view keeps one link per agreement.
                mAgreementList = it
                initAgreement()
            }

        }
    }

    fun initAgreement() {
        var urlH5: String? = null
        mAgreementList.forEachIndexed { index, value ->
            urlH5 = value.agreementListUrl
            // 创建一个布局参数对象, 指定宽和高
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            // 创建一个TextView对象
            val textView = TextView(context)

            // 给TextView设置文字
            if (index == mAgreementList.size - 1) {
                // The last name gets the "及" prefix: items A, B, C show as "A", "B", "及C", and a
                // single item shows as "及A".
                textView.text = "及${value.agreementName}"
            } else {
                textView.text = value.agreementName
            }
            // 给TextView设置布局参数
            textView.layoutParams = params
            // 给TextView设置字体大小
            textView.textSize = 12f
            // 给TextView设置字体颜色
            textView.setTextColor(getColorFromResource(R.color.color_4486FF))
            // Each link opens its own URL; an item with a null URL does nothing when tapped.
            textView.setOnClickListener {
                value.agreementListUrl?.let {
                    this@LoginFragment.goH5(it)
                }
            }

            // 给父View添加TextView
            privacyLayout.addView(textView)
        }
        // Each name opens its own page; a tap elsewhere on the row opens one page: urlH5 holds the
        // URL of the last item only, and nothing is opened when the list is empty.
        privacyLayout.onClick {
            urlH5?.let {
                this@LoginFragment.goH5(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSlideFinish(false)
        // The agreement fetch starts before the listeners are wired; its views are added whenever
        // the response arrives.
        getAgreementList()
        getCode.setOnClickListener {
            // Length is checked first, then the box, so only the first failing condition is shown
            // as a toast and no request is sent.
            if (phoneEd.length() != 11) {
                showToast("手机号不正确")
            } else {
                if (!mCheckBox.isChecked) {
                    showToast("请阅读协议并勾选")
                } else {
                    val getCodeParam = LoginGetCodeParams()
                    getCodeParam.addPathParam("1")
                    // The trimmed phone number is the second path segment, and the same trimmed
                    // value is handed to the smsCode page under "phone".
                    getCodeParam.addPathParam(phoneEd.text.toString().trim())
                    this.httpGet() {
                        params = getCodeParam
                        // The response body is not used; only a successful response leads to the
                        // next page.
                        onSuccess<String> {
                            PageIntent().apply {
                                putExtra("phone", phoneEd.text.toString().trim())
                                pageName = "smsCode"
                                Sdk.page().gotoPage(this)
                            }
                        }
                    }
                }
            }
        }

        phoneEd.addTextChangeListener {
            updateGetCodeButton()
        }

        mClosePage.setOnClickListener {
            finish()
        }

        mWeiXinLogin.setOnClickListener {
            if (!mCheckBox.isChecked) {
                showToast("请阅读协议并勾选")
            } else {
                WeiXinLoginUtil.weiXinLogin {
                    // An empty code shows a toast and sends no request.
                    if (it.isEmpty()) {
                        showToast("微信登录code为空")
                    } else {
                        val weiXinLoginParam = WeiXinLoginParam()
                        weiXinLoginParam.addPathParam(it)
                        this.httpGet() {
                            params = weiXinLoginParam
                            onSuccess<BindPhoneBean> {
                                // Any value other than the string "1", null included, takes the
                                // stored-credentials branch.
                                if (it.isNeedBindMobile == "1") {
                                    val bundle = Bundle().apply {
                                        // The bind page receives the unionid under the key
                                        // "weiXinCode".
                                        putString("weiXinCode", it.unionid)
                                    }
                                    gotoPage("bindPhone", bundle)
                                } else {
                                    // Credentials are saved before the login event is posted, so
                                    // listeners of that event can read them.
                                    LoginPrefs.setId(it.userId)
                                    LoginPrefs.setUserPhoneNumber(it.mobile)
                                    LoginPrefs.setToken(it.token)
                                    // After the delay the success event is posted before the page
                                    // finishes.
                                    post(200) {
                                        postLoginSuccessEvent()
                                        finish()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        mCheckBox.setOnCheckedChangeListener { _, _ ->
            updateGetCodeButton()
        }
    }

    override fun isUseDefaultTitleBar(): Boolean {
        return false
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
