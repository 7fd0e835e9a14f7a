package cn.com.dranevex.car.ecology.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 城市列表右侧的字母索引栏：按下或滑过某个字母时回调该字母
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textAlign = Paint.Align.CENTER
        textSize = 11 * context.resources.displayMetrics.scaledDensity
    }
    private var choose = -1
    private var listener: OnTouchingLetterChangedListener? = null

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The height is shared evenly among 27 rows; each baseline sits three quarters down its
        // row.
        val itemHeight = height.toFloat() / letters.size
        letters.forEachIndexed { i, s ->
            paint.isFakeBoldText = i == choose
            canvas.drawText(s, width / 2f, itemHeight * i + itemHeight * 0.75f, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A bar not yet laid out has no rows and would divide by zero.
        if (height == 0) return false
        // Maps the touch to a row: y 130 on a 270 px bar gives index 13, "N".
        val index = (event.y / height * letters.size).toInt()
        when (event.action) {
            // Lifting clears the highlight but does not call the listener.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> choose = -1
            else -> if (index != choose && index in letters.indices) {
                choose = index
                listener?.onTouchingLetterChanged(letters[index])
            }
        }
        invalidate()
        return true
    }
}
