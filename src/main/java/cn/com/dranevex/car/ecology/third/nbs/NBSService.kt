/*
 * Offers init and initUserInfo on the companion; both bodies are empty.
 */
package cn.com.dranevex.car.ecology.third.nbs

import android.content.Context

class NBSService {
    companion object {
        fun init(applicationContext: Context) {
        }

        fun initUserInfo() {
        }
    }
}
