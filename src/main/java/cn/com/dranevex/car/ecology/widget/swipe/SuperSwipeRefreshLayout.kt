package cn.com.dranevex.car.ecology.widget.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.brivetec.moon.ui.refresh.MoonRefreshView

/**
 * Pull-to-refresh layout over [MoonRefreshView] that also reports the pull: its distance while
 * dragging, and whether releasing now would refresh.
 */
class SuperSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MoonRefreshView(context, attrs) {

    interface OnPullRefreshListener {
        fun onRefresh()

        fun onPullDistance(distance: Int)

        fun onPullEnable(enable: Boolean)
    }

    private var pullListener: OnPullRefreshListener? = null
    private var pullEnable = false

    fun setOnPullRefreshListener(listener: OnPullRefreshListener?) {
        pullListener = listener
        // Replaces the base refresh listener; a null listener leaves one that does nothing.
        setOnRefreshListener { listener?.onRefresh() }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        // Without a listener or a header, touches behave exactly as in the base view.
        val listener = pullListener ?: return handled
        val header = headerView ?: return handled
        if (ev.actionMasked == MotionEvent.ACTION_MOVE && handled && !isRefreshing()) {
            // The header sits its own height above the content's top edge, so this is the pull.
            val distance = (header.translationY + header.measuredHeight).toInt()
            listener.onPullDistance(distance)
            // Releasing would refresh once the pull reaches the header's full height; onPullEnable
            // fires only on a change.
            val enable = distance >= header.measuredHeight
            if (enable != pullEnable) {
                pullEnable = enable
                listener.onPullEnable(enable)
            }
        } else if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            // Reset on release so the next drag reports the switch again.
            pullEnable = false
        }
        return handled
    }
}
