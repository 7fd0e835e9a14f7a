/*
 * ViewPager whose swipe paging can be switched off with setNoScroll(true); both touch handlers
 * then return false without calling ViewPager.
 */
package cn.com.dranevex.car.ecology.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * 禁止滑动ViewPager
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var noScroll: Boolean = false

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return try {
            // With noScroll true the && short-circuits, so ViewPager never sees the event. Any
            // Throwable from its handling is printed and treated as not consumed.
            !noScroll && super.onInterceptTouchEvent(event)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            !noScroll && super.onTouchEvent(ev)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }

    }
}
