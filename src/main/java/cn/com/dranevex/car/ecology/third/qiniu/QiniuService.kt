/*
 * Gives startup code one static call that hands the Application to MoonLiveApplication.init.
 */
package cn.com.dranevex.car.ecology.third.qiniu

import android.app.Application

import share.moon.meili.com.qiniu.MoonLiveApplication

class QiniuService {
    companion object {
        fun init(application: Application) {
            MoonLiveApplication.init(application)
        }

    }
}
