/*
 * Runs the SMS-code step of login. On view creation it reads the phone number from the arguments,
 * shows it, starts a 60-second resend countdown and wires up the code field and two buttons. The
 * resend label restarts the countdown and requests a new code. The finish button is enabled only
 * when six characters are entered; it sends the phone and code, and on success stores the user id,
 * token and mobile in LoginPrefs, posts a login event and calls finish(2).
 */
package cn.com.dranevex.car.ecology.page.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.util.postLoginSuccessEvent
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.util.addTextChangeListener
import com.brivetec.moon.sdk.base.util.post
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import java.util.Timer
import java.util.TimerTask
import unnamed.mobile

@LayoutContentId(R.layout.fragment_login_input_sms_code)
class InputSmsCodeFragment : PageFragment() {

    /**
     * Set from the "phone" argument in onViewCreated; both click handlers return early while it is
     * null or empty, so the !! uses below hold.
     */
    private var mPhone: String? = null

    @SuppressLint("SetTextI18n")
    fun countTime(countdownSeconds: Int) {
        // Local copy so the TimerTask closure can count down; each call creates its own Timer and
        // counter.
        var countdownSeconds = countdownSeconds
        requireView().findViewById<TextView>(R.id.mGetCode).setEnabled(false)
        requireView().findViewById<TextView>(R.id.mGetCode).text =
            "重新发送" + countdownSeconds + "s"
        val timer = Timer()
        // Ticks once per second; UI updates are posted to the main thread
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Stops the timer once the page is finishing so later ticks do not touch a page
                // that is going away.
                if (isFinishing) {
                    timer.cancel()
                    return
                }
                // Starting from 60, the first sixty ticks post decrements down to 0s, and the next
                // tick (about 61 seconds in) re-enables the label.
                if (countdownSeconds <= 0) {
                    timer.cancel()
                    post {
                        // The view can be gone by the time the post runs, so the safe calls skip
                        // the update instead of throwing.
                        view?.findViewById<TextView>(R.id.mGetCode)?.let {
                            it.isEnabled = true
                            it.text = "获取验证码"
                        }
                    }

                } else {
                    post {
                        view?.findViewById<TextView>(R.id.mGetCode)?.let {
                            it.text = "重新发送" + --countdownSeconds + "s"
                        }
                    }
                }
            }
        }, 1000, 1000)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("")
        mPhone = arguments?.getString("phone")

        requireView().findViewById<TextView>(R.id.phoneTv).text =
            "验证码已发送至手机：" + mPhone.mobile()
        // The label starts disabled and counting as soon as the page shows.
        countTime(60)
        requireView().findViewById<AppCompatEditText>(R.id.mVerifyCode).addTextChangeListener {
            updateFinishButtonState()
        }

        requireView().findViewById<TextView>(R.id.mGetCode).setOnClickListener {
            if (mPhone.isNullOrEmpty()) {
                return@setOnClickListener
            }
            // The countdown restarts before the request is sent, so the label stays disabled even
            // if the request fails.
            countTime(60)
            val smsCodeParam = LoginGetCodeParams().apply {
                addPathParam("1")
                addPathParam(mPhone!!)
            }
            httpGet {
                setParams(smsCodeParam)
                onSuccess {
                    showToast("验证码发送成功")
                }
            }
        }

        requireView().findViewById<TextView>(R.id.mFinish).setOnClickListener {
            if (mPhone.isNullOrEmpty()) {
                return@setOnClickListener
            }
            val verifyCodeParam = VerifyCodeParam().apply {
                addPathParam(mPhone!!)
                // The code is read when the button is clicked and goes in as the second path
                // parameter, after the phone.
                addPathParam(requireView().findViewById<AppCompatEditText>(R.id.mVerifyCode).text.toString())
            }
            httpGet {
                setParams(verifyCodeParam)
                onSuccess<LoginBean> {
                    LoginPrefs.setId(it.userId)
                    LoginPrefs.setToken(it.token)
                    LoginPrefs.setUserPhoneNumber(it.mobile)
                    showToast("登录成功")
                    postLoginSuccessEvent()
                    // Runs only on success; a failed request leaves the page open for another try.
                    finish(2)
                }
            }
        }
    }

    /**
     * Enabled at exactly six characters; five or seven leave the button disabled.
     */
    fun updateFinishButtonState() {
        requireView().findViewById<TextView>(R.id.mFinish).isEnabled =
            requireView().findViewById<AppCompatEditText>(R.id.mVerifyCode).length() == 6
    }
}
