/*
 * Contract shared by pages and containers for foreground state, results, finishing, and the host
 * activity and intent.
 */
package yx.sdk.page

import android.app.Activity
import android.content.Intent

interface BasePage {
    val isFront: Boolean

    fun onPageResult(requestCode: Int, resultCode: Int, intent: Intent?)

    val isFinishing: Boolean

    var pageActivity: Activity?

    fun finish()

    var pageIntent: PageIntent?
}
