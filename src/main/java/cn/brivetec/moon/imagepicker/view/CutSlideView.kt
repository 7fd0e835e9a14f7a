package cn.brivetec.moon.imagepicker.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The grouped picker's slide board: its content (the group's description over the picture grid)
 * slides sideways between open, where the description shows, and closed, where it is pushed out by
 * the slide distance. While canSlide a drag moves it, and letting go settles it on the nearer end.
 */
class CutSlideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OpenListener {
        fun onOpen()
    }

    interface CloseListener {
        fun onClose()
    }

    var canSlide = true

    /** Scroll of the open board. */
    val defaultMinOffsetX: Float = 0f

    /** Scroll of the closed board: the description's width less its 46dp handle. */
    val defaultMaxOffsetX: Float = 134 * resources.displayMetrics.density

    var onOpenListener: (() -> Unit)? = null
    var onCloseListener: (() -> Unit)? = null
    private var openListener: OpenListener? = null
    private var closeListener: CloseListener? = null
    private var slidingListener: ((Float) -> Unit)? = null
    private var downX = 0f

    fun setOnOpenListener(listener: OpenListener) {
        openListener = listener
    }

    fun setOnCloseListener(listener: CloseListener) {
        closeListener = listener
    }

    /** Told how open the board is, from 0 (closed) to 1 (open), while it moves. */
    fun setOnSlidingListener(listener: (Float) -> Unit) {
        slidingListener = listener
    }

    fun openSlideBoard() {
        scrollTo(defaultMinOffsetX.toInt(), 0)
        slidingListener?.invoke(1f)
        onOpenListener?.invoke()
        openListener?.onOpen()
    }

    fun closeSlideBoard() {
        scrollTo(defaultMaxOffsetX.toInt(), 0)
        slidingListener?.invoke(0f)
        onCloseListener?.invoke()
        closeListener?.onClose()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!canSlide) return false
        if (ev.action == MotionEvent.ACTION_DOWN) downX = ev.x
        return ev.action == MotionEvent.ACTION_MOVE && Math.abs(ev.x - downX) > 24 * resources.displayMetrics.density
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canSlide) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_MOVE -> {
                val x = (scrollX + downX - event.x).coerceIn(defaultMinOffsetX, defaultMaxOffsetX)
                downX = event.x
                scrollTo(x.toInt(), 0)
                slidingListener?.invoke(1 - (x - defaultMinOffsetX) / (defaultMaxOffsetX - defaultMinOffsetX))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (scrollX - defaultMinOffsetX < (defaultMaxOffsetX - defaultMinOffsetX) / 2) openSlideBoard() else closeSlideBoard()
        }
        return true
    }
}
