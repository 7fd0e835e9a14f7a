package com.brivetec.moon.sdk.app.base.page.util

import androidx.viewpager.widget.ViewPager

/**
 * A pager listener that does nothing; subclasses override what they need.
 */
open class SimpleOnPageChangedListener : ViewPager.OnPageChangeListener {

    /**
     * positionOffset runs from 0 toward 1 as the pager moves from position to position + 1.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
