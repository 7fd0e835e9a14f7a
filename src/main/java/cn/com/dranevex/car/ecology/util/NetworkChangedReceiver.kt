/*
 * Collapses bursts of connectivity broadcasts into one listener call. Each CONNECTIVITY_ACTION
 * appends the current network-state string to the shared netStateHistory and posts a task 500 ms
 * later. The first such task passes the newest entry to netEventListener.
 */
package cn.com.dranevex.car.ecology.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.brivetec.moon.sdk.base.util.post
import unnamed.NetworkTypeUtil

class NetworkChangedReceiver : BroadcastReceiver() {

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            val state = NetworkTypeUtil.getNetWorkStates(context)
            netStateHistory.add(state)

            // 500ms 后只回调最后一次的网络状态
            post(500L) {
                // Later tasks from the same burst find the list already emptied and do nothing; it
                // is cleared even with no listener registered.
                if (netStateHistory.isNotEmpty()) {
                    netEventListener?.invoke(netStateHistory[netStateHistory.lastIndex])
                    netStateHistory.clear()
                }
            }
        }
    }

    companion object {
        /**
         * Only one listener is held; registering replaces the previous one.
         */
        fun registerNetEvent(event: ((String) -> Unit)?) {
            netEventListener = event
        }

        fun unregisterNetEvent() {
            netEventListener = null
        }
    }
}
