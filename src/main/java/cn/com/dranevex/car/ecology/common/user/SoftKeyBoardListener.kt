/*
 * Watches an activity's decor view on every layout pass and compares the visible window height
 * with the last recorded height to report the soft keyboard appearing or disappearing. Creating an
 * instance attaches the global layout listener at once; removeLayoutListener detaches it. The
 * companion keeps one instance per callback in a static map, so setListener ignores repeat
 * registrations and unregister both detaches and drops the entry.
 */
package cn.com.dranevex.car.ecology.common.user

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener

class SoftKeyBoardListener(
        /**
         * 当前Activity
         */
        val activity: Activity
) {

    /**
     * 上一次的可见视图高度
     */
    var lastHeight: Int = 0

    var changeListener: OnSoftKeyBoardChangeListener? = null

    private val decorView: View = activity.window.decorView

    /**
     * The first pass only records the height. A drop of more than 200 px calls keyBoardShow with
     * the difference, and a rise of more than 200 px calls keyBoardHide. For example, going from
     * 1800 to 1000 reports show(800). Changes of 200 or less leave lastHeight untouched, so small
     * shifts add up against the old value.
     */
    private val layoutListener = OnGlobalLayoutListener {
        val rect = Rect()
        decorView.getWindowVisibleDisplayFrame(rect)

        val height = rect.height()

        println("" + height)

        if (lastHeight == 0) {
            lastHeight = height
            return@OnGlobalLayoutListener
        }
        if (lastHeight == height) {
            return@OnGlobalLayoutListener
        }
        // 可见高度变化超过200视为软键盘弹出或收起
        if (lastHeight - height > 200) {
            changeListener?.keyBoardShow(lastHeight - height)
            lastHeight = height
            return@OnGlobalLayoutListener
        }
        if (height - lastHeight > 200) {
            changeListener?.keyBoardHide(height - lastHeight)
            lastHeight = height
            return@OnGlobalLayoutListener
        }
    }

    init {
        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun removeLayoutListener() {
        decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    fun setKeyBoardChangeListener(c: OnSoftKeyBoardChangeListener?) {
        changeListener = c
    }

    companion object {

        /**
         * Each entry keeps its SoftKeyBoardListener, and through it the activity, reachable until
         * unregister removes it.
         */
        private val listenerMap = hashMapOf<OnSoftKeyBoardChangeListener, SoftKeyBoardListener>()

        fun setListener(activity: Activity?, listener: OnSoftKeyBoardChangeListener) {
            if (activity == null) {
                return
            }
            // A callback already in the map is not bound again, even when the activity passed in
            // is a different one.
            if (listenerMap[listener] == null) {
                with(SoftKeyBoardListener(activity)) {
                    setKeyBoardChangeListener(listener)
                    listenerMap[listener] = this
                }
            }
        }

        /**
         * Does nothing for a callback that was never registered.
         */
        fun unregister(listener: OnSoftKeyBoardChangeListener) {
            listenerMap[listener]?.apply {
                removeLayoutListener()
                listenerMap.remove(listener)
            }
        }
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)

        fun keyBoardHide(height: Int)
    }
}
