package com.brivetec.moon.sdk.app.base.page.tab

import com.brivetec.moon.sdk.app.base.page.PageFragment

/**
 * A page of a tab host.
 */
abstract class AbsTabFragment : PageFragment() {

    /**
     * Implemented by tab pages that follow the pager: the alpha while it scrolls, and selection.
     */
    interface TabItemListener {
        /**
         * Receives the alpha that follows the pager's scroll offset.
         */
        fun onAlphaChanged(alpha: Float)

        /**
         * Called when the pager selects this page.
         */
        fun onSelected()
    }
}
