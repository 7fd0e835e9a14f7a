/*
 * A settings page that loads page urls when its view is created, then wires each settings row to
 * open those urls or to run a request. The url list request fills three fields from entries
 * matched by name code. Rows that open these urls read the fields when tapped, so a field is still
 * null if the list has not arrived yet. The logout and log-off rows are shown only for a logged-in
 * user. The share row fetches share content and then opens a bottom dialog, and saving the image
 * there reports back through a handler message.
 */
package cn.com.dranevex.car.ecology.page.setting

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.page.home.goH5
import cn.com.dranevex.car.ecology.util.checkFacePermission
import cn.com.dranevex.car.ecology.util.postLogoutSuccessEvent
import cn.com.dranevex.car.ecology.widget.form.CommonFormView

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.share.ShareUtil
import com.brivetec.moon.ui.dialog.config.MNDialogConfig
import com.brivetec.moon.ui.dialog.widget.MNDialog

import kotlinx.android.synthetic.main.fragment_setting.*

import unnamed.ImageSaver

@LayoutContentId(R.layout.fragment_setting)
class SettingFragment : PageFragment() {

    /**
     * These stay null until the list request succeeds; the click handlers read them only when a
     * row is tapped.
     */
    var serviceUrl: String? = null
    var feedBackUrl: String? = null
    var logOffUrl: String? = null

    fun isLoggedIn() = LoginPrefs.isLogin()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("设置")
        httpGet {
            setParams(GetListParam())
            // Entries with any other name code are ignored; if a code repeats, the last entry in
            // the list wins.
            onSuccess<List<UrlModel>> { list ->
                // each entry's name code selects which page url it carries
                list.forEachIndexed { _, model ->
                    when (model.name) {
                        "1" -> {
                            feedBackUrl = model.url
                        }
                        "2" -> {
                            serviceUrl = model.url
                        }
                        "3" -> {
                            logOffUrl = model.url
                        }
                    }
                }
            }
        }
        // Visibility is decided once, at view creation, from the stored login state.
        if (isLoggedIn()) {
            mLogout.visibility = View.VISIBLE
            logOff.visibility = View.VISIBLE
        } else {
            mLogout.visibility = View.GONE
            logOff.visibility = View.GONE
        }
        initClicks()
    }

    fun initClicks() {
        share.setOnClickListener {
            httpGet {
                setParams(GetShareContentParam())
                onSuccess<ShareModel> {
                    showShareDialog(it)
                }
            }
        }
        feedBack.setOnClickListener {
            // The feedback page opens only when the permission check reports true.
            checkFacePermission {
                if (it) goH5(feedBackUrl)
            }
        }
        service.setOnClickListener {
            goH5(serviceUrl)
        }
        about.setOnClickListener {
            gotoPage("about")
        }
        logOff.setOnClickListener {
            goH5(logOffUrl)
        }
        // On success, the toast, the logout event and finish run in that order, so listeners hear
        // of the logout before this page closes.
        mLogout.setOnClickListener {
            httpGet {
                setParams(LoginOutParam())
                onSuccess<String> {
                    showToast("登出成功")
                    postLogoutSuccessEvent()
                    finish()
                }
            }
        }
    }

    /**
     * Only messages with what 0 produce the saved toast; every other message is ignored.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                showToast("图片已保存到相册")
            }
        }
    }

    fun showShareDialog(model: ShareModel) {
        val shareDialog = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_select, null)
        val weiXin = shareDialog.findViewById<LinearLayout>(R.id.weixin)
        val qrCode = shareDialog.findViewById<LinearLayout>(R.id.shareSave)
        val cancel = shareDialog.findViewById<TextView>(R.id.cancel)

        weiXin.onClick {
            // Each null share field is replaced by an empty string before it is passed to
            // ShareUtil.
            ShareUtil.shareWebPageNoDialog(requireContext(), model.remotePreTrialH5Url ?: "", model.title
                    ?: "", model.remotePreTrialDesc ?: "", R.mipmap.icon_car_round, 0)
        }

        qrCode.onClick {
            ImageSaver.saveImage(context, model.orcodeUrl, handler)
        }

        // The dialog is built before the cancel listener is set, because that listener needs the
        // dialog reference to dismiss it.
        val dialog = MNDialog(MNDialogConfig.Builder()
                .setContext(context!!)
                .setGravity(Gravity.BOTTOM)
                .setContentView(shareDialog!!)
                .setCancel(true)
                .setAnimation(com.brivetec.moon.sdk.app.R.style.MNMenuAnimation)
                .setThemeResId(R.style.full_screen_dialog)
                .build())

        cancel.onClick {
            dialog.dismiss()
        }
        dialog.show()
    }

}
