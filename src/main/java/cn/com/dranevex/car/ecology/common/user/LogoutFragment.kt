/*
 * Settings page that asks the user to confirm logging out and then posts a logout request. Tapping
 * the logout text builds a centered dialog from a shared layout. Its confirm button calls
 * logout(), which shows a progress dialog and posts LogoutParam. On success it hands off to
 * ReLoginDelegate with a message; on failure it shows a toast.
 */
package cn.com.dranevex.car.ecology.common.user

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.user.model.LogoutParam
import cn.com.dranevex.car.ecology.util.ReLoginDelegate

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.KeyboardUtil
import com.brivetec.moon.sdk.app.util.dismissProgressDialog
import com.brivetec.moon.sdk.app.util.showProgressDialog
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.ui.dialog.config.MNDialogConfig
import com.brivetec.moon.ui.dialog.widget.MNDialog

import kotlinx.android.synthetic.main.fragment_logout_layout.*

/**
 * 用户退出
 */
@LayoutContentId(R.layout.fragment_logout_layout)
class LogoutFragment : PageFragment() {

    // Shows the progress dialog before posting and leaves dismissal to the onFinish callback, so
    // the success and failure callbacks only handle the outcome.
    fun logout() {
        val param = LogoutParam()
        showProgressDialog("请稍后")
        Sdk.http().post<String>(param, {
            ReLoginDelegate.reLogin("退出登录成功")
        }, {
            showToast("退出登录失败")
        }, onFinish = {
            dismissProgressDialog()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any ACTION_DOWN on the root view hides the keyboard; returning false leaves the touch
        // unconsumed.
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                if ((event?.action) == MotionEvent.ACTION_DOWN) {
                    KeyboardUtil.hideKeyboard(this@LogoutFragment)
                }
                return false
            }
        })
        setTitle("设置")

        mTxtLoginOut.setOnClickListener {
            // Content is inflated without a parent; the description view is hidden so only the
            // title and the two buttons show.
            val contentView = LayoutInflater.from(pageActivity).inflate(R.layout.brivetec_dialog_center_layout, null)
            val descView = contentView.findViewById<View>(R.id.text_dialog_desc)
            descView.visibility = View.GONE
            val titleText = contentView.findViewById<View>(R.id.text_dialog_title) as TextView
            titleText.text = "您确定要退出吗？"
            val mCancel = contentView.findViewById<View>(R.id.btn_dialog_cancle) as TextView
            mCancel.text = "取消 "
            val mDone = contentView.findViewById<View>(R.id.btn_dialog_confirm) as TextView
            mDone.text = "确定"
            // pageActivity!! throws if the fragment has no activity when the click arrives.
            val config = MNDialogConfig.Builder().setContext(pageActivity!!).setGravity(Gravity.CENTER)
                    .setContentView(contentView).setCancel(false).setThemeResId(R.style.MNDialog).build()
            val dialog = MNDialog(config)

            contentView.findViewById<View>(R.id.btn_dialog_cancle).setOnClickListener { v -> dialog.dismiss() }

            // logout() is called before dismiss, so the request and its progress dialog start
            // while the confirm dialog is still open.
            contentView.findViewById<View>(R.id.btn_dialog_confirm).setOnClickListener { v ->
                logout()
                dialog.dismiss()
            }
            dialog.show()
        }

    }

    override fun isUseDefaultTitleBar(): Boolean {
        return true;
    }

    // Only defers to the superclass; nothing is released here.
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
