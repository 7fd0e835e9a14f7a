/*
 * Calls onFragmentFirstVisible at most once per instance, and only when the fragment has a view
 * and is also marked visible to the user. Whichever of onViewCreated or setUserVisibleHint sees
 * both conditions hold fires the hook. firstVisibleDone then blocks every later call, and rootView
 * keeps the first view it was given.
 */
package cn.com.dranevex.car.ecology.page.home

import android.os.Bundle
import android.view.View

import com.brivetec.moon.sdk.app.base.page.PageFragment

open class LayzFragment : PageFragment() {
    protected var rootView: View? = null
    private var firstVisibleDone = false

    open fun onFragmentFirstVisible() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (rootView == null) {
            rootView = view
            if (userVisibleHint && !firstVisibleDone) {
                onFragmentFirstVisible()
                firstVisibleDone = true
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A visibility hint that arrives before any view exists does nothing here; onViewCreated
        // checks userVisibleHint later and fires the hook then.
        if (rootView == null) return
        if (isVisibleToUser && !firstVisibleDone) {
            onFragmentFirstVisible()
            firstVisibleDone = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
