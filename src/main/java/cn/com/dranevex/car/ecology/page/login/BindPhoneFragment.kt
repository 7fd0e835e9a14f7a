/*
 * Binds a phone number to the WeChat code passed in the "weiXinCode" argument. Text listeners on
 * the phone and code fields keep the two buttons' enabled state current. The get-code button
 * starts a 60-second countdown and requests an SMS code for the typed number. The finish button
 * sends the WeChat code, phone and code; on success it stores the returned user id, phone and
 * token, posts the login and bind events, and closes the page.
 */
package cn.com.dranevex.car.ecology.page.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.util.postLoginSuccessEvent
import cn.com.dranevex.car.ecology.util.postWeiXiBindSuccessEvent
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.util.addTextChangeListener
import com.brivetec.moon.sdk.base.util.post
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import java.util.Timer
import java.util.TimerTask

/**
 * 绑定手机号页面
 */
@LayoutContentId(R.layout.page_bind_phone)
class BindPhoneFragment : PageFragment() {
    var weiXinId = ""

    /**
     * Set when a countdown starts and cleared on the main thread when it ends; updateGetCodeButton
     * reads it so typing cannot re-enable the button mid-countdown.
     */
    private var counting = false

    /**
     * 倒计时.
     */
    @SuppressLint("SetTextI18n")
    fun startCountdown(count: Int) {
        // Local copy shadows the parameter so the TimerTask can decrement it.
        var count = count
        counting = true
        requireView().findViewById<TextView>(R.id.getCode).setEnabled(false)
        requireView().findViewById<TextView>(R.id.getCode).setText(count.toString() + "s" + "后重发获取")
        val timer = Timer()
        // Runs on the Timer's own thread, first after 1000 ms and then every 1000 ms, so view
        // changes go through post. With count 60, ticks 1–60 decrement to 0 and tick 61 re-enables
        // the button, about 61 seconds in all.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Stops ticking once the page is finishing.
                if (isFinishing) {
                    timer.cancel()
                } else
                    if (count <= 0) {
                        timer.cancel()
                        post {
                            counting = false
                            // the view may already be destroyed when the timer fires
                            if (view?.findViewById<TextView>(R.id.getCode) != null) {
                                view?.findViewById<TextView>(R.id.getCode)?.setEnabled(true)
                                view?.findViewById<TextView>(R.id.getCode)?.setText("重新获取")
                            }
                        }
                    } else
                    {
                        post {
                            if (view?.findViewById<TextView>(R.id.getCode) != null) {
                                // The decrement runs inside post on the main thread, so the timer
                                // thread's count check sees it only on a later tick.
                                val tmp = --count
                                view?.findViewById<TextView>(R.id.getCode)?.setText(tmp.toString() + "s" + "后重发")
                            }
                        }
                    }
            }
        }, 1000, 1000)

    }


    fun updateGetCodeButton() {
        // The button is enabled only when no countdown is running and exactly 11 characters have
        // been entered. No other check is made on the input.
        requireView().findViewById<TextView>(R.id.getCode).setEnabled(!counting && requireView().findViewById<EditText>(R.id.bindPhoneEd).length() == 11)
    }

    fun updateFinishButton() {
        // Finish is enabled only for an 11-character phone and a non-empty code.
        requireView().findViewById<TextView>(R.id.finish).setEnabled(requireView().findViewById<EditText>(R.id.bindPhoneEd).length() == 11 && !requireView().findViewById<EditText>(R.id.bindPhoneCodeEd).text.isNullOrEmpty())
    }


    override fun onViewCreated(view: View, args: Bundle?) {
        super.onViewCreated(view, args)
        // Defaults to an empty string, which the finish handler rejects.
        weiXinId = arguments?.getString("weiXinCode") ?: ""

        setTitle("")
        requireView().findViewById<EditText>(R.id.bindPhoneEd).addTextChangeListener(onChange = {
            updateGetCodeButton()
            updateFinishButton()
        })
        requireView().findViewById<EditText>(R.id.bindPhoneCodeEd).addTextChangeListener(onChange = {
            updateFinishButton()
        })
        requireView().findViewById<TextView>(R.id.getCode).setOnClickListener {
            // The countdown starts before the request and runs whether or not the request
            // succeeds.
            startCountdown(60)
            val getCodeParam = LoginGetCodeParams()
            // Path parameters are appended in order: "2", then the phone number.
            getCodeParam.addPathParam("2")
            getCodeParam.addPathParam(requireView().findViewById<EditText>(R.id.bindPhoneEd).text.toString())
            httpGet<String> {
                params = getCodeParam
                onSuccess {
                    showToast("验证码发送成功")
                }
            }
        }
        requireView().findViewById<TextView>(R.id.finish).setOnClickListener {
            // Without a WeChat code no bind request is sent.
            if(weiXinId.isEmpty()){
                showToast("微信code为空")
                return@setOnClickListener
            }
            val bindParam = BindPhoneParam()
            // Path order is WeChat code, phone, verification code.
            bindParam.addPathParam(weiXinId)
            bindParam.addPathParam(requireView().findViewById<EditText>(R.id.bindPhoneEd).text.toString())
            bindParam.addPathParam(requireView().findViewById<EditText>(R.id.bindPhoneCodeEd).text.toString())
            httpGet<BindPhoneBean> {
                params = bindParam
                onSuccess {
                    // Credentials are stored before the events are posted and the page is closed.
                    LoginPrefs.setId(it.userId)
                    LoginPrefs.setUserPhoneNumber(it.mobile)
                    LoginPrefs.setToken(it.token)
                    postLoginSuccessEvent()
                    postWeiXiBindSuccessEvent()
                    finish()
                }
                // Failures only show the message; the page stays open for another try.
                onError { msg, _ ->
                    showToast(msg)
                }
            }

        }
    }
}
