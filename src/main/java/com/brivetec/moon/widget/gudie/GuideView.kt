package com.brivetec.moon.widget.gudie

import android.content.Context
import android.widget.FrameLayout

/**
 * The guide layer laid over a page to point out one of its views.
 */
class GuideView(context: Context) : FrameLayout(context) {

    /**
     * Called once the guide layer is closed.
     */
    fun interface OnDismissListener {
        /**
         * Takes no arguments; the listener learns only that the layer closed.
         */
        fun dismiss()
    }
}
