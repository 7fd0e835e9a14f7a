/*
 * Hosts the "我的订单" (my orders) page as a tabbed screen with four order categories. The base tab
 * fragment supplies the four page fragments and tab labels listed here, and uses the message
 * section's tab switcher style, sharing its look. The default title bar is turned off and the
 * title is set once the view exists.
 */
package cn.com.dranevex.car.ecology.page.order

import android.os.Bundle
import android.view.View
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.page.PageTabFragment
import cn.com.dranevex.car.ecology.page.message.MessageTabSwitcherStatus
import com.brivetec.moon.sdk.app.base.page.PageFragment
import unnamed.SwitcherItem
import unnamed.TabSwitcherStatus

class OrderFragment : PageTabFragment<SwitcherItem>() {
    override fun getFragmentClasses(): List<Class<out PageFragment>> = mutableListOf(
            OrderCarFinancialFragment::class.java,
            OrderRightsServerFragment::class.java,
            OrderInsureFragment::class.java,
            OrderMortgageServiceFragment::class.java
    )

    /**
     * This list has four labels, the same count as the fragment classes above, written in the same
     * order as those classes.
     */
    override fun getSwitcherData(): List<SwitcherItem> = mutableListOf(
            SwitcherItem("车融租"),
            SwitcherItem("权益服务"),
            SwitcherItem("保险"),
            SwitcherItem("抵押服务")
    )

    override fun getTabSwitcherStatus(): TabSwitcherStatus<SwitcherItem> {
        return MessageTabSwitcherStatus(context!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("我的订单")
    }

    override fun getLayoutResId(): Int = R.layout.page_order_tab
    override fun isUseDefaultTitleBar(): Boolean = false
}
