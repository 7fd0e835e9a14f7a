/*
 * Shows three inflated guide screens in a ViewPager and leaves for the next page when any skip
 * text or the last screen's button is clicked. onViewCreated fills the guideViews list before
 * attaching the adapter, and the adapter serves pages straight from that list. Leaving picks the
 * next page from the first-open flag, then finishes this fragment.
 */
package cn.com.dranevex.car.ecology.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import cn.com.dranevex.car.ecology.R
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import kotlinx.android.synthetic.main.fragment_guide.*
import yx.sdk.page.PageIntent

/**
 *    引导Fragment
 */
@LayoutContentId(R.layout.fragment_guide)
class GuideFragment : PageFragment() {
    /**
     * Shared by initView, which fills it, and the pager adapter, which reads it by position.
     */
    private val guideViews: MutableList<View> = mutableListOf()

    override fun isUseDefaultTitleBar(): Boolean {
        return false
    }

    private fun openNextPage() {
        val intent = PageIntent()
        // A first launch goes to "permissionTip"; otherwise navigation goes to "main".
        if (CommonPrefs.CommonPrefsImpl.isFirstOpenApp) {
            intent.pageName = "permissionTip"
        } else {
            intent.pageName = "main"
        }

        Sdk.page().gotoPage(intent)
        finish()
    }

    private fun setupPager() {
        val adapter = object : PagerAdapter() {
            // instantiateItem returns the page view itself as its key, so identity with the view
            // is the match.
            override fun isViewFromObject(view: View, result: Any): Boolean {
                return view == result
            }

            override fun getCount(): Int {
                return guideViews.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Removes the same list entry that instantiateItem added for this position.
                container.removeView(guideViews[position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                container.addView(guideViews[position], params) // 添加View
                return guideViews[position]
            }
        }
        viewPager.adapter = adapter
    }

    private fun initView() {
        // The views are not attached here; the adapter adds each one to the pager when its page is
        // instantiated.
        val view1 = layoutInflater.inflate(R.layout.page_start_guide_case1, viewPager, false) as View
        val view2 = layoutInflater.inflate(R.layout.page_start_guide_case2, viewPager, false) as View
        val view3 = layoutInflater.inflate(R.layout.page_start_guide_case3, viewPager, false) as View
        // All three layouts use the same tv_skip1 id, so each lookup is made on its own inflated
        // view.
        val skipTv1 = view1.findViewById<TextView>(R.id.tv_skip1)
        val skipTv2 = view2.findViewById<TextView>(R.id.tv_skip1)
        val skipTv3 = view3.findViewById<TextView>(R.id.tv_skip1)
        skipTv1.onClick {
            openNextPage()
        }
        skipTv2.onClick {
            openNextPage()
        }
        skipTv3.onClick {
            openNextPage()
        }

        guideViews.add(view1)
        guideViews.add(view2)
        guideViews.add(view3)

        // Only the third layout is searched for a button.
        view3.findViewById<View>(R.id.button).setOnClickListener {
            openNextPage()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getString("from", "welcome")

        // initView must run first so the adapter sees all three views when the pager first asks
        // for its count.
        initView()
        setupPager()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
