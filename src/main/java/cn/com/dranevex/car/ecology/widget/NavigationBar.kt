/*
 * Bottom navigation bar with four image tabs inflated from a layout, each image tagged with its
 * position 0 to 3. A tap on an image reaches onClick, which reads that tag, selects the tab
 * through setSelectedStatus and then passes the index to the NavigationListener. Selection shows
 * only through each image's isSelected flag, and the first tab starts selected.
 */
package cn.com.dranevex.car.ecology.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import cn.com.dranevex.car.ecology.R

/**
 * 底部导航栏
 */
class NavigationBar @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), View.OnClickListener {

    // Tabs are added in tag order, so a tab's list index equals its tag.
    private val tabViews = ArrayList<TabView>()
    private var listener: NavigationListener? = null
    private var selectedIndex: Int = 0

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        tabViews.clear()
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_navigation_bar, this, true)
        val tabHome = findViewById<AppCompatImageView>(R.id.navigation_home_img)
        val tabCategory = findViewById<AppCompatImageView>(R.id.navigation_categories_img)
        val tabFind = findViewById<AppCompatImageView>(R.id.navigation_find_img)
        val tabMine = findViewById<AppCompatImageView>(R.id.navigation_mine_img)

        val homeView = TabView(tabHome)
        homeView.image?.tag = 0
        tabViews.add(homeView)
        val cateView = TabView(tabCategory)
        cateView.image?.tag = 1
        tabViews.add(cateView)
        val findView = TabView(tabFind)
        findView.image?.tag = 2
        tabViews.add(findView)
        val mineView = TabView(tabMine)
        mineView.image?.tag = 3
        tabViews.add(mineView)

        setSelectedStatus(0)

        homeView.image?.setOnClickListener(this)
        cateView.image?.setOnClickListener(this)
        findView.image?.setOnClickListener(this)
        mineView.image?.setOnClickListener(this)
        // The bar itself has no tag, so taps on it pass through onClick without changing anything.
        setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v != null && v.tag != null) {
            val index = v.tag
            // The cast holds because init sets every image tag to an Int.
            setSelectedStatus(index as Int)
            if (listener != null) {
                // Since the tags are all in range, selectedIndex here equals the tapped tag.
                listener!!.onOnNavigationBarClick(selectedIndex)
            }
        }
    }

    fun setOnNavigationListener(listener: NavigationListener) {
        this.listener = listener
    }

    // An out-of-range pos, e.g. 4 with four tabs, is ignored and the current tab stays selected.
    // Calling this directly never notifies the listener.
    fun setSelectedStatus(pos: Int) {
        if (pos < 0 || pos >= tabViews.size) {
            return
        }
        // Unselecting the other tabs before selecting pos leaves exactly one tab selected.
        deselectOthers(pos)
        selectedIndex = pos
        tabViews[pos].image?.isSelected = true
    }

    private fun deselectOthers(index: Int) {
        val count = tabViews.size
        for (i in 0 until count) {
            if (i != index) {
                // Unselected tabs are also made visible again.
                tabViews[i].image?.visibility = VISIBLE
                val tab = tabViews[i].image
                if (tab != null) {
                    tab.isSelected = false
                }
            }
        }
    }

    class TabView(var image: ImageView?)

    interface NavigationListener {
        fun onOnNavigationBarClick(index: Int)
    }

}
