/*
 * Draws a horizontal progress bar: the whole view is filled with a background colour, then a
 * left-aligned block of partCount/partCountTotal of the width is painted over it. Size is read
 * lazily in onDraw and cached until onConfigurationChanged clears it, and every public setter
 * calls invalidate so a change repaints.
 */
package cn.brivetec.moon.imagepicker.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class LandscapeProgressStrip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var stripHeight: Int = 0
    private var stripWidth: Int = 0

    var partCount: Int = 1
        set(value) {
            field = value
            invalidate()
        }

    var partCountTotal: Int = 4
        set(value) {
            field = value
            invalidate()
        }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var backgroundPaintColor: Int = Color.parseColor("#434343")
        set(value) {
            field = value
            backgroundPaint.color = value
            invalidate()
        }

    var progressPaintColor: Int = Color.parseColor("#b39a1a")
        set(value) {
            field = value
            progressPaint.color = value
            invalidate()
        }

    init {
        backgroundPaint.isAntiAlias = true
        backgroundPaint.isDither = true
        // Property initial values bypass the custom setters, so the default colours must be copied
        // into the paints here.
        backgroundPaint.color = backgroundPaintColor
        backgroundPaint.style = Paint.Style.FILL

        progressPaint.isAntiAlias = true
        progressPaint.isDither = true
        progressPaint.color = progressPaintColor
        progressPaint.style = Paint.Style.FILL
    }

    /**
     * Zeroing the cache before invalidate makes the next onDraw re-read width and height after a
     * rotation or similar change.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        stripHeight = 0
        stripWidth = 0
        invalidate()
        super.onConfigurationChanged(newConfig)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The measured size is cached until the configuration changes
        if (stripHeight == 0) {
            stripHeight = height
            backgroundPaint.strokeWidth = height.toFloat()
            progressPaint.strokeWidth = height.toFloat()
        }

        // If width is still 0 when drawing, the cache stays empty and is read again on the next
        // draw.
        if (stripWidth == 0) {
            stripWidth = width
        }

        canvas?.drawRect(0f, 0f, stripWidth.toFloat(), stripWidth.toFloat(), backgroundPaint)

        // Multiplying before dividing keeps integer precision: width 10, partCount 3,
        // partCountTotal 4 gives 30/4 = 7, where 10/4*3 would give 6. A partCountTotal of 0 throws
        // ArithmeticException.
        val progressWidth = partCount * stripWidth / partCountTotal

        canvas?.drawRect(0f, 0f, progressWidth.toFloat(), stripWidth.toFloat(), progressPaint)
    }
}
