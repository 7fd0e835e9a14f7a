package com.brivetec.moon.sdk.app.widget.pagetools

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * Covers a page's content with its loading, empty or error state; gone() shows the content again.
 * A tap on the error state is handed to the OnStateListeners.
 */
class PageToolsLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnStateListener {
        /**
         * @return true when handled, so later listeners are not called
         */
        fun onClickError(): Boolean = false
    }

    private val listeners = mutableListOf<OnStateListener>()
    private val progress = ProgressBar(context)
    private val image = ImageView(context)
    private val text = TextView(context).apply {
        setTextColor(Color.parseColor("#999999"))
        gravity = Gravity.CENTER
    }
    private var isError = false

    init {
        // Consumes taps, so the content underneath does not receive them while a state is shown.
        isClickable = true
        setBackgroundColor(Color.WHITE)
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(progress)
            addView(image)
            addView(text)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener {
            // Only in the error state; listeners are asked in the order added, and the first that
            // returns true stops the rest.
            if (isError) listeners.firstOrNull { it.onClickError() }
        }
    }

    fun addOnFlagListener(listener: OnStateListener) {
        listeners.add(listener)
    }

    fun showLoading() {
        show(false, true, null, 0)
    }

    @JvmOverloads
    fun showEmpty(message: String = "暂无数据", @DrawableRes imageRes: Int = 0) {
        // An empty message falls back to the default text, so the text stays visible.
        show(false, false, message.ifEmpty { "暂无数据" }, imageRes)
    }

    fun showError(message: String) {
        show(true, false, message, 0)
    }

    fun gone() {
        visibility = View.GONE
    }

    private fun show(error: Boolean, loading: Boolean, message: String?, @DrawableRes imageRes: Int) {
        isError = error
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        // A null message hides the text; loading passes null and shows only the spinner.
        text.visibility = if (message == null) View.GONE else View.VISIBLE
        text.text = message
        // 0 means no image; only showEmpty passes a resource.
        if (imageRes == 0) {
            image.visibility = View.GONE
        } else {
            image.visibility = View.VISIBLE
            image.setImageResource(imageRes)
        }
        visibility = View.VISIBLE
    }
}
