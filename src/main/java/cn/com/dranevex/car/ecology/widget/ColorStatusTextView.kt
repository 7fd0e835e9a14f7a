/*
 * Draws one line of text centred on a filled shape whose corner radius is half the measured
 * height, so the ends are semicircles. applyAttributes reads the text, colours and size from the
 * XML attributes and sets up both paints, the default padding and the text. onMeasure fits
 * wrap_content sides to the text plus padding and stores the radius, and onDraw paints the shape
 * and then the text using the cached textWidth and baseline. The setters update these cached
 * values and paints, then redraw or relayout.
 */
package cn.com.dranevex.car.ecology.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import cn.com.dranevex.car.ecology.R
import com.brivetec.moon.sdk.base.util.getPx
import com.brivetec.moon.sdk.base.util.getTextBaseline2Center
import com.brivetec.moon.sdk.base.util.schemaIntValue
import com.brivetec.moon.sdk.base.util.schemaStringValue

/**
 * @desc: 改变形状颜色的Text View, 圆角半径为内容高度的50%
 */
class ColorStatusTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : View(context, attributeSet, defStyle) {

    /**
     * Offset added to the vertical centre in onDraw to place the text baseline.
     */
    private var baseline: Int = 0
    private val bgPaint = Paint()
    private val textPaint = Paint()
    private var text: String = ""//正文
    private var textWidth: Float = 0f//正文宽度
    private val typeface: Typeface = Typeface.DEFAULT
    private var radius: Float = 0f//圆角半径
    private val rect = RectF()
    /**
     * Only decides whether the full-size shape in the text colour is drawn under the fill; the
     * fill itself is always rounded by radius.
     */
    private var rounded = true//remain rounded

    init {
        // Without an AttributeSet nothing is configured: the text stays empty and the default
        // padding is not applied.
        attributeSet?.run {
            applyAttributes(this, defStyle)
        }
    }

    @SuppressLint("ResourceType")
    fun applyAttributes(attrs: AttributeSet, defStyle: Int) {
        val text = attrs.schemaStringValue("text")
        val textColor = attrs.schemaIntValue("textColor", Color.WHITE)
        // The XML size defaults to 12 and goes through getPx, unlike setTextSize, which takes raw
        // pixels.
        val textSize = getPx(attrs.schemaIntValue("textSize", 12))
        val background = attrs.schemaIntValue("background", Color.BLACK)

        context.obtainStyledAttributes(attrs, R.styleable.ColorStatusTextView).apply {
            // Index 0 of the ColorStatusTextView styleable, defaulting to true; the typed array is
            // recycled right after the read.
            rounded = getBoolean(0, true)
            recycle()
        }

        bgPaint.color = background
        bgPaint.isAntiAlias = true
        bgPaint.isDither = true
        bgPaint.style = Paint.Style.FILL_AND_STROKE
        textPaint.color = textColor
        textPaint.textSize = textSize.toFloat()
        textPaint.typeface = typeface
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        // Computed from the current text size; setTextSize recomputes it.
        baseline = textPaint.getTextBaseline2Center()
        setText(text)
        // The default padding is used only when all four sides are zero, so any explicit padding
        // keeps every side as given.
        if (paddingLeft == 0 && paddingRight == 0 && paddingTop == 0 && paddingBottom == 0) {
            setPadding(getPx(13), getPx(2), getPx(13), getPx(2))
        }
        // The background attribute is painted through bgPaint, so the plain rectangular view
        // background is cleared to keep the rounded shape visible.
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawRoundBackground(canvas)
        //draw text
        val x = (width - textWidth) / 2
        // Integer arithmetic, e.g. height 40 and baseline 8 give y = 28.
        val y = height / 2 + baseline
        canvas.drawText(text, x, y.toFloat(), textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize2 = View.MeasureSpec.getSize(widthMeasureSpec)
        var widthMode2 = View.MeasureSpec.getMode(widthMeasureSpec)
        var heightSize2 = View.MeasureSpec.getSize(heightMeasureSpec)
        var heightMode2 = View.MeasureSpec.getMode(heightMeasureSpec)
        // For wrap_content the size is forced to EXACTLY, so super.onMeasure takes it unchanged;
        // e.g. top -30, bottom 8 and padding 2 + 2 give 42.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            val fontMetrics = textPaint.fontMetricsInt
            heightSize2 = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.bottom) + paddingTop + paddingBottom
            heightMode2 = View.MeasureSpec.EXACTLY
        }
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widthSize2 = textPaint.measureText(text).toInt() + paddingLeft + paddingRight
            widthMode2 = View.MeasureSpec.EXACTLY
        }
        val widthSpec2 = View.MeasureSpec.makeMeasureSpec(widthSize2, widthMode2)
        val heightSpec2 = View.MeasureSpec.makeMeasureSpec(heightSize2, heightMode2)
        super.onMeasure(widthSpec2, heightSpec2)

        // Integer halving, so heights 42 and 43 both give a radius of 21.
        radius = (measuredHeight / 2).toFloat()
    }

    /**
     * Only the colour changes, so a redraw is enough and no relayout is requested.
     */
    open fun setStatusBackground(@ColorInt color: Int) {
        bgPaint.let {
            it.color = color
            invalidate()
        }
    }

    open fun setText(text: String) {
        val oldText = this.text
        this.text = text
        // Empty text hides the view but keeps its space, because INVISIBLE still takes part in
        // layout.
        this.visibility = if (this.text.isEmpty()) View.INVISIBLE else View.VISIBLE
        this.textWidth = textPaint.measureText(this.text)
        invalidate()
        // A relayout is requested only when the character count differs from the old text.
        if (oldText.length != text.length) {
            requestLayout()
        }
    }

    /**
     * When rounded is true, this colour also paints the one-pixel outline around the fill.
     */
    open fun setTextColor(@ColorInt color: Int) {
        textPaint.color = color
        invalidate()
    }

    /**
     * Recomputes the baseline and text width, then requests a relayout and a redraw.
     */
    open fun setTextSize(textSize: Int) {
        // Taken as raw pixels, without the getPx conversion used for the XML size.
        textPaint.textSize = textSize.toFloat()
        baseline = textPaint.getTextBaseline2Center()
        textWidth = textPaint.measureText(text)
        requestLayout()
        invalidate()
    }

    fun drawRoundBackground(canvas: Canvas) {
        if (rounded) {
            rect.left = 0f
            rect.top = 0f
            rect.right = width.toFloat()
            rect.bottom = height.toFloat()
            // Fills the whole view in the text colour. The later fill is inset by 1 on each side,
            // so a one-pixel rim in the text colour stays visible.
            canvas.drawRoundRect(rect, radius, radius, textPaint)
        }
        //fill background
        rect.left = 1f
        rect.top = 1f
        rect.right = width.toFloat() - 1
        rect.bottom = height.toFloat() - 1
        canvas.drawRoundRect(rect, radius, radius, bgPaint)
    }
}
