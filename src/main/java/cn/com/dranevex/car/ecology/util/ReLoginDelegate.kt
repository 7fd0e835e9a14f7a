/*
 * Forces the user back to a fresh login. reLogin posts one shared RestartRunnable after 300 ms and
 * cancels any pending post. Repeated calls in that window therefore give one run, with the latest
 * tip message. The run shows the tip, clears the cache and login prefs, and posts the logout
 * event. It then finishes all pages and opens "main" with the reLogin extra.
 */
package cn.com.dranevex.car.ecology.util

import android.text.TextUtils
import cn.com.dranevex.car.ecology.common.LoginPrefs
import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.sdk.base.Sdk
import yx.sdk.page.PageIntent

object ReLoginDelegate {

    class RestartRunnable : Runnable {

        internal var hasReLogin: Boolean = false
        internal var tipMsg: String? = null

        override fun run() {
            try {
                // Once it has run, later posts do nothing until reset() clears the flag.
                if (hasReLogin) {
                    return
                }
                hasReLogin = true
                val msg = tipMsg
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg)
                }
                Sdk.cache().clear()
                LoginPrefs.clear()
                postLogoutSuccessEvent()
                Sdk.page().finishAll()
                val intent = PageIntent()
                intent.putExtra("reLogin", true)
                intent.pageName = "main"
                Sdk.page().gotoPage(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private val restartTask = RestartRunnable()

    @Synchronized
    fun reLogin(tipMsg: String? = null) {
        // Cancels a still-pending run so only the newest request fires.
        Sdk.task().removeCallbacks(restartTask)
        restartTask.tipMsg = tipMsg
        Sdk.task().post(restartTask, 300)
    }

    @Synchronized
    fun reset() {
        restartTask.hasReLogin = false
    }
}
