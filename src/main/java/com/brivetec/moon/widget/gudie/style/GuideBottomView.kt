package com.brivetec.moon.widget.gudie.style

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The line under a guide's hint, drawn from the left up to [progress] (0..1) of its width, so an
 * animator on "progress" draws it out.
 */
class GuideBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        // Two density-independent pixels, so the line looks alike on every screen density.
        strokeWidth = 2 * resources.displayMetrics.density
    }

    var progress: Float = 0f
        set(value) {
            // Clamped, so an animator overshooting 0..1 never draws past the width or backwards;
            // invalidate redraws each frame.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn through the vertical middle of the view.
        val y = height / 2f
        canvas.drawLine(0f, y, width * progress, y, paint)
    }
}
