/*
 * Shows a pager of product pages whose tabs come from a server request. On first visibility,
 * initData fetches FindTabBean items, and setupViewPager turns them into two index-aligned lists
 * of titles and type codes. FindProductAdapter builds one CarFindFragment per entry from those
 * lists. A tab listener styles each tab's custom title view, bold and larger when selected. The
 * tab layout is bound to the pager in onViewCreated, before any data arrives.
 */
package cn.com.dranevex.car.ecology.page.carf

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.page.home.LayzFragment
import com.google.android.material.tabs.TabLayout
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import kotlinx.android.synthetic.main.page_carfecology_fragment_find.*
import yx.sdk.page.internal.SdkFragment

@LayoutContentId(R.layout.page_carfecology_fragment_find)
class FindFragment : LayzFragment() {

    /**
     * Type codes, index-aligned with tabList; each is passed to its page as the "type" argument.
     */
    var tabTypeList: MutableList<Int> = mutableListOf()
    var tabList: MutableList<String> = mutableListOf()
    var tabModels: List<FindTabBean> = mutableListOf()

    override fun onFragmentFirstVisible() {
        initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing false stops the tab layout from repopulating its tabs when the adapter's data
        // set changes.
        tabLayout.setupWithViewPager(vp, false)
        setupTabListener()
    }

    override fun isUseDefaultTitleBar(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setupTabListener() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Titles are read from tabList by tab position, so it must already hold an entry for
            // every tab.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab?.customView == null) {
                    tab?.setCustomView(R.layout.page_carfecology_layout_tab_item)
                }
                val tabText = tab?.customView?.findViewById<TextView>(R.id.tvTitle)
                if (tab != null) {
                    tabText?.text = tabList[tab.position]
                }
                tabText?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tabText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            }

            // A selected tab's title is bold at 22sp; unselected ones return to normal weight at
            // 16sp.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.customView == null) {
                    tab?.setCustomView(R.layout.page_carfecology_layout_tab_item)
                }
                val tabText = tab?.customView?.findViewById<TextView>(R.id.tvTitle)

                if (tab != null) {
                    tabText?.text = tabList[tab.position]
                }
                tabText?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tabText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22F)
            }
        })
    }

    fun setupViewPager() {
        // Clearing first keeps a repeated load from appending duplicate titles and codes.
        tabList.clear()
        tabTypeList.clear()
        tabModels.forEachIndexed { index, model ->
            tabList.add(model.value ?: "")
            tabLayout.addTab(tabLayout.newTab())
            // A missing value becomes an empty title and a missing code becomes 0, so both lists
            // stay the same length as tabModels.
            tabTypeList.add(model.code ?: 0)
        }
        // Keeps every other page alive; for example, 4 tabs give a limit of 3, and ViewPager
        // raises values below 1 to 1.
        vp.offscreenPageLimit = tabList.size - 1
        vp.adapter = FindProductAdapter(childFragmentManager, tabList, tabTypeList)
    }

    fun initData() {
        val tabParam = CarFindTabParam()
        httpGet {
            setParams(tabParam)
            // On success the fetched list replaces tabModels and the pager is rebuilt from it.
            onSuccess<List<FindTabBean>> {
                tabModels = it
                setupViewPager()
            }
        }
    }

    class FindProductAdapter(fragmentManager: FragmentManager, val tabs: List<String>, val tabTypeList: List<Int>) : FragmentStatePagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            return tabs.size
        }

        /**
         * Each page is a new CarFindFragment whose "type" argument is the code at the same
         * position.
         */
        override fun getItem(p0: Int): Fragment {
            val fragment: SdkFragment = CarFindFragment()
            val bundle = Bundle()
            bundle.putInt("type", tabTypeList[p0])
            fragment.arguments = bundle
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabs[position]
        }

        // Pages are always recreated when the data set changes
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

    }
}
