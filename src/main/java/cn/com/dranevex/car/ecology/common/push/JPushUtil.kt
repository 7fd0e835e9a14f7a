/*
 * Registers this device's JPush alias, adding a different prefix for debug and release builds so
 * the two never share an alias.
 */
package cn.com.dranevex.car.ecology.common.push

import cn.jpush.android.api.JPushInterface
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.isDebug

object JPushUtil {
    val TAG = 12001 // 该进程内的消息序号

    fun setAliasAndTags(alias: String?) {
        // A null or empty alias sends nothing to JPush.
        if (alias.isNullOrEmpty()) return
        // 设置别名
        var pushAlias: String
        pushAlias = if (isDebug()) {
            "ares_" + "test_" + alias
        } else {
            "ares_" + "prod_" + alias
        }
        JPushInterface.setAlias(Sdk.app().applicationContext, TAG, pushAlias)
    }
}
