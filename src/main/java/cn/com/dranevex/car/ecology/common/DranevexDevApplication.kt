/*
 * Variant application whose empty override skips MultiDex installation during attachBaseContext.
 */
package cn.com.dranevex.car.ecology.common

import android.content.Context

class DranevexDevApplication : DranevexApplication() {
    override fun installMultiDex(base: Context) {

    }
}
