/*
 * Pager adapter that creates one HomeTabFragment per tab and passes the tab's type as the "type"
 * argument. setTabs replaces both lists and calls notifyDataSetChanged. Because getItemPosition
 * returns POSITION_NONE, every existing page is then recreated.
 */
package cn.com.dranevex.car.ecology.page.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 *  @description: 首页商品标签页的适配器
 */
class HomeProductAdapter(fragmentManager: FragmentManager, tabTypeList: List<String>, tabs: List<String>) :
    FragmentStatePagerAdapter(fragmentManager) {
    var fragmentManager = fragmentManager
    private var tabTypes = tabTypeList
    private var tabTitles = tabs

    override fun getCount(): Int {
        // The count comes from the titles list, so tabTypes must be at least as long, or getItem
        // throws.
        return tabTitles.size
    }

    override fun getItem(position: Int): Fragment {
        val fragment = HomeTabFragment()
        val bundle = Bundle()
        bundle.putString("type", tabTypes[position])
        fragment.arguments = bundle
        return fragment
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    fun setTabs(tabList: List<String>, typeList: List<String>) {
        tabTitles = tabList
        tabTypes = typeList
        this.notifyDataSetChanged()
    }
}
