/*
 * Checks the server for an app update, keeps the result and reports it to a caller, then may show
 * an update dialog. Both init and load go through innerLoad. It posts a CheckUpdateParam through
 * loadData and, when the request finishes, calls the stored or passed callback and then
 * showUpdateDialog. The singleton's loading, dialogShown and lastCheckTime fields carry state
 * across calls, so only one request runs at a time and the dialog is shown at most once per
 * window. Choosing update asks for permission, then downloadApk shows a progress dialog, saves the
 * file and opens it as an APK.
 */
package cn.com.dranevex.car.ecology.util

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.HomePrefs
import cn.com.dranevex.car.ecology.common.http.ApiDownloadRequestParam
import cn.com.dranevex.car.ecology.model.home.UpdateModel
import cn.com.dranevex.car.ecology.page.home.CheckUpdateParam
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.VersionUtils
import com.brivetec.moon.sdk.base.util.openAsAPK
import com.brivetec.moon.ui.dialog.config.MNDialogConfig
import com.brivetec.moon.ui.dialog.widget.MNDialog
import java.util.Date

object UpgradeDelegate {
    /**
     * Holds the last model stored by a response, and loadData's finish handler reads it back
     * through data.
     */
    private var latestUpdate: UpdateModel? = null
    private var commonCallback: ((UpdateModel?) -> Unit)? = null
    /**
     * Set from the start of innerLoad until its finish handler runs, and while it is set, init and
     * load start no new request.
     */
    private var loading = false
    private var dialogShown = false //控制当前启动周期内，弹框展示状态
    /**
     * Marks the start of the one-day window checked in showUpdateDialog, and it is set only here
     * and in clear.
     */
    private var lastCheckTime = System.currentTimeMillis()

    var data: UpdateModel?
        set(value) {
            latestUpdate = value
        }
        get() = latestUpdate


    /**
     * Resets all state, so the next finish handler finds no stored callback and the dialog can
     * show again.
     */
    fun clear() {
        latestUpdate = null
        commonCallback = null
        loading = false
        dialogShown = false
        lastCheckTime = System.currentTimeMillis()
    }


    /**
     * A null activity does nothing. Because clear drops commonCallback and innerLoad gets no
     * function here, the result goes only to the dialog step.
     */
    fun init(context: Activity?) {
        context?.let {
            if (loading) return
            clear()
            innerLoad(context)
        }

    }


    /**
     * The callback is stored before the loading check, so a call made while a request is in flight
     * still receives that request's result.
     */
    fun load(context: Activity?, method: ((UpdateModel?) -> Unit)? = null) {
        context?.let {
            commonCallback = method
            if (loading) return
            innerLoad(it, commonCallback)
        }
    }


    private fun innerLoad(activity: Activity?, function: ((UpdateModel?) -> Unit)? = null) {
        loading = true
        loadData {
            loading = false
            // A stored callback takes priority over the passed one, and either way the dialog step
            // runs afterwards.
            commonCallback?.let { callback ->
                callback(it)
            } ?:
            function?.invoke(it)
            showUpdateDialog(it, activity)
        }
    }


    private fun loadData(function: ((UpdateModel?) -> Unit)?) {

        val params = CheckUpdateParam().apply {
            addPathParam("android")
        }
        if (VersionUtils.isDebug()) {

            // onFinish passes the stored data, so after a failed request the callback gets the
            // previous value, or null after clear.
            Sdk.http().post<UpdateModel>(params, onResponse = { data = it },
                onFinish = {
                    function?.invoke(data)
                })
        } else {

            Sdk.http().post<UpdateModel>(params, onResponse = { data = it },
                onFinish = {
                    function?.invoke(data)
                })
        }


    }


    private fun showUpdateDialog(data: UpdateModel?, activity: Activity?) {
        data ?: return
        activity ?: return
        val newVersion = VersionUtils.isNewVersion(data.upgradeBelow)

        // The user skipped this version less than a week ago
        val last = !newVersion && HomePrefs.xuanZeVersion.equals(data.latestVersion)
               && isLatestWeek(Date(HomePrefs.xuanZeTime?.toLong() ?: 0L), Date())
        if (last) return

        // 24 * 60 * 60 * 1000 is 86,400,000 ms, and once a day has passed since lastCheckTime, or
        // whenever newVersion holds, each call clears dialogShown so the dialog can show again.
        if (System.currentTimeMillis() - lastCheckTime > 24 * 60 * 60 * 1000 || newVersion) {
            dialogShown = false
        }
        if (!dialogShown && VersionUtils.isNewVersion(data.latestVersion)) {
            val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null)
            contentView.findViewById<TextView>(R.id.content).text = data.upgradeContent ?: ""
            val dialog = MNDialog(
                MNDialogConfig.Builder()
                    .setContext(activity)
                    .setGravity(Gravity.CENTER)
                    .setContentView(contentView)
                    .setCancel(false)
                    .setThemeResId(R.style.dialog_global_theme)
                    .build()
            )
            dialog.setResponseBackPress(true)

            contentView.findViewById<TextView>(R.id.noUpdate).setOnClickListener {
                // The skip is recorded only when newVersion is false, and the time is stored as a
                // millisecond string that the skip check parses back.
                if (!newVersion) {
                    HomePrefs.xuanZeVersion = data.latestVersion
                    HomePrefs.xuanZeTime = System.currentTimeMillis().toString()
                }
                dialog.dismiss()
            }

            // The dialog closes in every case, but the download starts only when there is a URL
            // and the permission check reports true.
            contentView.findViewById<TextView>(R.id.update).setOnClickListener {
                data.downloadUrl?.let { url ->
                    checkUpdateApkPermission(activity) {
                        if (it) {
                            downloadApk(url, activity)
                        }
                    }
                }
                dialog.dismiss()
            }
            dialog.show()
            dialogShown = true

        }

    }

    private fun downloadApk(url: String, activity: Activity) {
        val contentView2 = LayoutInflater.from(activity).inflate(R.layout.dialog_down_loaded, null)
        MNDialog(
            MNDialogConfig.Builder()
                .setContext(activity)
                .setGravity(Gravity.CENTER)
                .setContentView(contentView2)
                .setCancel(false)
                .setThemeResId(R.style.dialog_global_theme)
                .build()
        ).run {
            this.setResponseBackPress(true)
            show()
        }
        // Every download writes to the same file name under the external cache directory.
        val path = "${Sdk.app().externalCacheDir.toString()}/download/car_ecology.apk"
        Sdk.http().get<java.io.File>(ApiDownloadRequestParam(url, path), onResponse = { file ->
            contentView2.findViewById<ProgressBar>(R.id.down_load_mProgressBar)?.let {
                // On completion the bar is filled, the installer opens at once, and the
                // description becomes a tap target that opens it again.
                it.progress = 100
            }
            contentView2.findViewById<TextView>(R.id.down_load_text_dialog_title).text = "下载完成"
            file.openAsAPK()
            contentView2.findViewById<TextView>(R.id.down_load_text_dialog_desc).text = "去安装"
            contentView2.findViewById<TextView>(R.id.down_load_text_dialog_desc).setOnClickListener {
                file.openAsAPK()
            }
        }, onProgress = { progress, total ->
            if (progress > 0 && total > 0) {
                // This uses integer division. With total 5,000,000, total / 100 is 50,000, so
                // progress 1,250,000 gives 25.
                val percent = progress / (total / 100)
                contentView2.findViewById<ProgressBar>(R.id.down_load_mProgressBar)?.let {
                    it.progress = percent.toInt()
                }
                contentView2.findViewById<TextView>(R.id.down_load_text_dialog_desc).text =
                    "已下载 $percent%"
            }

        })

    }

}
