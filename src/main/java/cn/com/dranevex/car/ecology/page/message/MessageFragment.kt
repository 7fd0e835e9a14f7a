/*
 * Builds the message screen: a tab page with three tabs (订单, 系统, 活动), each backed by a child
 * fragment, under a custom title with a clear-all menu. The tab label at each position goes with
 * the fragment class at the same position. On every resume a banner offers to open the app's
 * notification settings when notifications are off. The clear action runs a confirm dialog, a
 * request and a broadcast in that order.
 */
package cn.com.dranevex.car.ecology.page.message

import android.os.Bundle
import android.view.View

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.page.PageTabFragment
import cn.com.dranevex.car.ecology.util.postCleanMsgEvent

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.app.util.showPerformDialog
import com.brivetec.moon.sdk.base.util.goToAppNotification
import com.brivetec.moon.sdk.base.util.isNotificationsEnabled
import com.brivetec.moon.sdk.base.util.onClick

import kotlinx.android.synthetic.main.page_fragment_message.*

import unnamed.SwitcherItem
import unnamed.TabSwitcherStatus

class MessageFragment : PageTabFragment<SwitcherItem>(){
    override fun getLayoutResId(): Int {
        return R.layout.page_fragment_message
    }

    override fun isUseDefaultTitleBar(): Boolean {
        return false
    }

    /**
     * Keep this order in step with getSwitcherData: index 0 is the order list, 1 the system list
     * and 2 the activity list.
     */
    override fun getFragmentClasses(): List<Class<out PageFragment>> {
        return mutableListOf(
            MessageOrderFragment::class.java,
            MessageSysFragment::class.java,
            MessageActionFragment::class.java
        )
    }

    override fun getSwitcherData(): List<SwitcherItem> {
        return mutableListOf(
            SwitcherItem("订单"),
            SwitcherItem("系统"),
            SwitcherItem("活动")
        )
    }

    override fun getTabSwitcherStatus(): TabSwitcherStatus<SwitcherItem> {
        // The fragment must be attached when the tab page asks for this, because a null context
        // throws here.
        return MessageTabSwitcherStatus(context!!)
    }

    /**
     * The click handlers are set again on each resume, so the banner follows the current
     * notification setting; tapping ignore only hides the banner until the next resume.
     */
    override fun onPageResume() {
        if (!isNotificationsEnabled(context)) {
            openNotificationLayout.visibility = View.VISIBLE
            open.onClick {
                goToAppNotification(context!!)
            }
            ignore.onClick {
                openNotificationLayout.visibility = View.GONE
            }
        } else {
            openNotificationLayout.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("消息")
        // After the user confirms, a GET with ClearAllMessageParams is sent. Only on success does
        // it show a toast and call postCleanMsgEvent. On failure the page shows nothing.
        addMenuText("清空") {
            showPerformDialog("", "确定清除未读的消息吗?", listener = {
                httpGet {
                    setParams(ClearAllMessageParams())
                    onSuccess {
                        showToast("清除成功")
                        postCleanMsgEvent()
                    }
                }
                return@showPerformDialog false
            })
        }
    }
}
