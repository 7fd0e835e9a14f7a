/*
 * Hosts the app's main screen: a pager of four tab pages driven by a bottom navigation bar, plus
 * the opening of an order page from push-message data. The inner adapter creates the pages and
 * listens to both the pager and the navigation bar. The currentTab field is the state shared by
 * the three tab-switch paths: programmatic selection, bar clicks and pager settling. On view
 * creation the fragment first reads its arguments and then builds the pager; any push jump runs
 * 500 ms later.
 */
package cn.com.dranevex.car.ecology.page

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.push.PushMsgModel
import cn.com.dranevex.car.ecology.model.order.OrderOtoH5Model
import cn.com.dranevex.car.ecology.page.carf.FindFragment
import cn.com.dranevex.car.ecology.page.carlife.CarFragment
import cn.com.dranevex.car.ecology.page.home.HomeFragment
import cn.com.dranevex.car.ecology.page.order.GetOTOH5UrlParam
import cn.com.dranevex.car.ecology.widget.NavigationBar
import cn.com.dranevex.car.ecology.widget.NoScrollViewPager
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.post
import com.brivetec.moon.sdk.base.util.statusbar.StatusBarSettingHelper
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event
import yx.sdk.page.PageIntent

@LayoutContentId(R.layout.main_fragment)
class MainFragment : PageFragment() {
    /**
     * Filled from the "push_data" argument in initConfigure; stays null when the argument is
     * missing or not a PushMsgModel.
     */
    var pushMsgModel: PushMsgModel? = null
    private var currentTab = 0
    /**
     * Time of the last back press that showed the exit hint; zero means none yet.
     */
    private var lastBackPressTime: Long = 0
    private var pageAdapter: PageAdapter? = null

    private val offscreenPageLimit = 4

    /**
     * On the event with id 10013, returns the screen to the first tab.
     */
    @Event(10013)
    private fun loginSuccess(bundle: Bundle?) {
        selectTab(0)
    }

    /**
     * Exit needs two back presses within 2000 ms. The first press, or any press after the window
     * has passed, shows the hint, restarts the window and returns true. A second press inside the
     * window returns false.
     */
    override fun onPreFinish(): Boolean {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast("再按一次退出程序")
            lastBackPressTime = System.currentTimeMillis()
            return true
        }
        return false
    }

    override fun isUseDefaultTitleBar(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets light status-bar mode on the host activity.
        StatusBarSettingHelper.statusBarLightMode(requireActivity(), true)
        initConfigure()
        initView()
    }

    fun initConfigure() {
        CommonPrefs.CommonPrefsImpl.isFirstOpenApp = false
        pushMsgModel = arguments?.getSerializable("push_data") as? PushMsgModel
        // The jump is delayed by 500 ms and skipped when no push data was passed.
        post(500) {
            pushMsgModel?.let {
                handleIsRunJump(it)
            }
        }
    }

    fun initView() {
        // Building the adapter also registers it as the pager's page-change listener and as the
        // navigation bar's click listener.
        pageAdapter = PageAdapter(childFragmentManager, requireView().findViewById<NoScrollViewPager>(R.id.mainViewPager), requireView().findViewById(R.id.mainNavigationBar))
        requireView().findViewById<NoScrollViewPager>(R.id.mainViewPager).apply {
            adapter = pageAdapter
        }
        requireView().findViewById<NoScrollViewPager>(R.id.mainViewPager).setNoScroll(true)
        // With four pages and a limit of 4, the pager keeps every page alive after it is created,
        // so switching tabs does not recreate fragments.
        requireView().findViewById<NoScrollViewPager>(R.id.mainViewPager).apply {
            offscreenPageLimit = this@MainFragment.offscreenPageLimit
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun handleIsRunJump(model: PushMsgModel) {
        // Only jumpType "1" with messageType and orderType both "1" opens a page. Any other
        // combination, or an empty orderId, does nothing.
        when (model.jumpType) {
            "1" -> {
                //打开订单详情H5页面
                if (model.messageType.equals("1", false) && model.orderType.equals("1", false)) {
                    if (model.orderId.isNullOrEmpty()) {
                        return
                    }
                    val pageIntent = PageIntent()
                    val param = GetOTOH5UrlParam()
                    // Path parameters are added in order: "CF_002" first, then the order id.
                    param.addPathParam("CF_002")
                    param.addPathParam(model.orderId)
                    httpGet(this) {
                        params = param
                        onSuccess<OrderOtoH5Model> {
                            // An empty detail URL from the server ends the jump silently.
                            if (it.orderDetailUrl.isNullOrEmpty()) {
                                return@onSuccess
                            }
                            pageIntent.pageName = "common/web"
                            pageIntent.putExtra("url", it.orderDetailUrl)
                            pageIntent.putExtra("eventType", "1")
                            Sdk.page().gotoPage(pageIntent)
                        }
                    }
                }
            }
            "2" -> {
            }
        }
    }

    fun selectTab(index: Int) {
        // The old item is read before the pager moves, so the re-notify check below can compare
        // the before and after positions.
        val oldIndex = view?.findViewById<NoScrollViewPager>(R.id.mainViewPager)?.currentItem
        if (index in 0..4) {
            currentTab = index
            view?.findViewById<NavigationBar>(R.id.mainNavigationBar)?.setSelectedStatus(index)
            view?.findViewById<NoScrollViewPager>(R.id.mainViewPager)?.setCurrentItem(index, false)
        }
        //选中index和原index都为1时，再次通知页面选中
        view?.findViewById<NoScrollViewPager>(R.id.mainViewPager)?.apply {
            if (currentItem == 1 && oldIndex == 1)
                pageAdapter?.onPageSelected(index)
        }
    }

    inner class PageAdapter(manager: FragmentManager, private val mainViewPager: ViewPager, navigationBar: NavigationBar) : FragmentStatePagerAdapter(manager), NavigationBar.NavigationListener, ViewPager.OnPageChangeListener {
        /**
         * Maps pager position to its live fragment. Entries are added in instantiateItem and
         * dropped in destroyItem.
         */
        var mRegisteredFragments: SparseArray<Fragment> = SparseArray()

        init {
            navigationBar.setOnNavigationListener(this)
            mainViewPager.addOnPageChangeListener(this)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            mRegisteredFragments.remove(position)
            super.destroyItem(container, position, obj)
        }

        override fun getCount(): Int {
            return 4
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Positions 0 to 2 map to HomeFragment, CarFragment and FindFragment. Position 3,
                // the last of four, falls to the else branch and gets MineFragment.
                0 -> Fragment.instantiate(requireContext(), HomeFragment::class.java.name, null)
                1 -> Fragment.instantiate(requireContext(), CarFragment::class.java.name, null)
                2 -> Fragment.instantiate(requireContext(), FindFragment::class.java.name, null)
                else -> Fragment.instantiate(requireContext(), MineFragment::class.java.name, null)
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            mRegisteredFragments.put(position, fragment)
            return fragment
        }

        override fun onPageScrollStateChanged(state: Int) {
            // State 0 is ViewPager's idle state. Once the pager settles on a page other than
            // currentTab, the navigation bar and currentTab are brought in line with it.
            if (state == 0) {
                if (currentTab != mainViewPager.currentItem) {
                    val index = mainViewPager.currentItem
                    requireView().findViewById<NavigationBar>(R.id.mainNavigationBar).setSelectedStatus(index)
                    currentTab = index
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
        }

        override fun onOnNavigationBarClick(index: Int) {
            // A click on the current tab is ignored. Otherwise the pager jumps to that page
            // without a scroll animation.
            if (currentTab == index) return
            currentTab = index
            mainViewPager.setCurrentItem(index, false)

        }
    }
}
