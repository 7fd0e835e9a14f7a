package cn.com.dranevex.car.ecology.widget.refreshheader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.View

/**
 * Refresh header of three coloured dots: faint while the pull is too short to refresh, full once
 * releasing would refresh, and pulsing one after another while refreshing.
 */
class MoonRefreshHeaderColors(context: Context?) : View(context) {

    private val colors = intArrayOf(Color.parseColor("#FF5A5F"), Color.parseColor("#FFB400"), Color.parseColor("#3D7BFF"))
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = resources.displayMetrics.density
    private var state = STATE_PULL_DISABLED

    fun onPullDisabled() {
        setState(STATE_PULL_DISABLED)
    }

    fun onPullEnabled() {
        setState(STATE_PULL_ENABLED)
    }

    fun onRefreshing() {
        setState(STATE_REFRESHING)
    }

    private fun setState(value: Int) {
        state = value
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width follows the parent's spec; height is always 60 dp.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), (60 * density).toInt())
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Hidden again once the header has slid back: the next pull starts from the short state.
        if (visibility != VISIBLE) {
            state = STATE_PULL_DISABLED
        }
    }

    override fun onDraw(canvas: Canvas) {
        val radius = 4 * density
        val gap = 16 * density
        // The dot that pulses moves on every 200 ms, cycling through 0, 1 and 2.
        val active = ((SystemClock.uptimeMillis() / 200) % colors.size).toInt()
        colors.forEachIndexed { i, color ->
            paint.color = color
            // Alpha is set after the colour, since setting the colour also sets alpha from it.
            paint.alpha = if (state == STATE_PULL_DISABLED) 96 else 255
            val r = if (state == STATE_REFRESHING && i == active) radius * 1.5f else radius
            // Dots sit one gap left of centre, at centre, and one gap right.
            canvas.drawCircle(width / 2f + (i - 1) * gap, height / 2f, r, paint)
        }
        if (state == STATE_REFRESHING && isShown) {
            // Redraws itself every 100 ms only while refreshing and shown; other states draw once
            // per invalidate.
            postInvalidateDelayed(100)
        }
    }

    private companion object {
        const val STATE_PULL_DISABLED = 0
        const val STATE_PULL_ENABLED = 1
        const val STATE_REFRESHING = 2
    }
}
