/*
 * Sets up sharing at startup by passing a fixed WeChat app id string and the application context
 * to ShareUtil.
 */
package cn.com.dranevex.car.ecology.third.share

import android.content.Context

import com.brivetec.moon.share.ShareUtil

class ShareService {
    companion object {
        fun init(applicationContext: Context) {
            ShareUtil.initXWShare("YOUR_WECHAT_APP_ID", applicationContext)
        }
    }
}
