/*
 * Serves as the launch entry point and shows no UI of its own. It chooses the "guide" page on the
 * first app open and the "main" page otherwise, attaching any push payload only to "main". It then
 * passes the launch extras to PushManager. It finishes itself with a fade transition once another
 * page covers it and it stops.
 */
package cn.com.dranevex.car.ecology.common

import android.app.Activity
import android.os.Bundle

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.push.PushManager
import cn.com.dranevex.car.ecology.common.push.PushMsgModel

import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.log.LogUtil

import yx.sdk.page.PageIntent

class WelcomeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = PageIntent()
        var pushMsgModel: PushMsgModel? = null


        //推送的消息
        if(getIntent() != null && getIntent().getBooleanExtra("key_from_push", false)){
            // The as? cast leaves pushMsgModel null when the extra is missing or has another type,
            // so "main" then receives a null payload.
            pushMsgModel = getIntent()?.getSerializableExtra("push_data") as? PushMsgModel

        }

        LogUtil.e("WelcomeActivity", "[WelcomeActivity===] " + getIntent().getStringExtra("pageName"))

        // On a first open the push payload is not put into the page intent, although PushManager
        // below still receives the raw extras.
        if (CommonPrefs.CommonPrefsImpl.isFirstOpenApp) {
            intent.setPageName("guide")
        } else {

            intent.putExtra("push_data", pushMsgModel)
            intent.setPageName("main")
        }

        Sdk.page().gotoPage(intent)
        // Called after navigation is requested, with the original extras, which may be null when
        // the app is opened normally.
        PushManager.tryProcessPush(getIntent().extras)
    }


    override fun onStop() {
        super.onStop()
        // Finishing in onStop rather than onCreate keeps this activity alive until the next page
        // fully covers it.
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
