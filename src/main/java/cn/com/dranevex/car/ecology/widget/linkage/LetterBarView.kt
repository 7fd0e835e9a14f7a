/*
 * Draws a vertical bar of letters and turns a touch position into a letter choice.
 * dispatchTouchEvent maps the touch y onto an index into letters. When the index changes, it
 * notifies the listener, updates an optional TextView hint and redraws with that letter
 * highlighted. On release it clears the selection and fades the hint out. onDraw reads isTouching
 * and selectedIndex to choose the pressed or normal colours. letters sits in the companion object,
 * so every instance shares one array.
 */
package cn.com.dranevex.car.ecology.widget.linkage

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt

import cn.com.dranevex.car.ecology.R

import com.brivetec.moon.sdk.base.util.getColor
import com.brivetec.moon.sdk.base.util.getPxF

/**
 * 字母滑动栏自定义View
 *
 */
class LetterBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    //显示当前正在滑动的字母的文本框
    private var textDialog: TextView? = null
    //是否点击标记
    private var isTouching = false
    //字母监听事件
    private var listener: OnTouchingLetterChangedListener? = null
    //选中字
    private var selectedIndex = -1
    //绘制字母画笔对象
    private val letterPaint: Paint
    //背景画笔对象
    private val backgroundPaint: Paint
    //背景矩形
    private val backgroundRect: RectF
    //字体颜色及按下颜色
    private var textColor: Int = getColor(this,R.color.font_deep)
    private var textColorPress: Int = getColor(this,R.color.font_deep)
    //背景颜色(默认透明)
    private var backgroundColor: Int = Color.parseColor("#00000000")
    //背景按下颜色(默认透明)
    private var backgroundColorPress: Int = Color.parseColor("#00000000")


    init {
        val delay = Runnable { hideHint() }
        // A null or empty array leaves letters unchanged, so this call keeps the default alphabet.
        setLetterData(null as Array<String>?)
        //初始化画笔
        letterPaint = Paint()
        letterPaint.color = Color.rgb(33, 65, 98)
        letterPaint.isAntiAlias = true
        //设置绘制的文字大小
        letterPaint.textSize = getPxF(12)
        //设置背景画笔基本属性
        backgroundPaint = Paint()
        backgroundPaint.isAntiAlias = true
        backgroundRect = RectF()
    }

    private fun setLetterData(data: Array<String>?) {
        // Only a non-empty array is ever stored, which keeps the per-letter height division in
        // onDraw away from a zero letter count.
        data?.takeIf { it.isNotEmpty() }?.let { letters= it }

    }

    /**
     * 设置字母监听
     * @param mListener 事件
     */
    fun setOnTouchingLetterChangedListener(mListener: OnTouchingLetterChangedListener) {
        this.listener = mListener
    }

    /**
     * 设置字体颜色
     * @param textColor 颜色
     * @param textColorPress 按下颜色
     */
    fun setTextColor(@ColorInt textColor: Int, @ColorInt textColorPress: Int) {
        this.textColor = textColor
        this.textColorPress = textColorPress
        invalidate()
    }

    /**
     * 设置背景颜色
     * @param backgroundColor 颜色
     * @param backgroundColorPress 按下颜色
     */
    fun setBackgroundColor(@ColorInt backgroundColor: Int, @ColorInt backgroundColorPress: Int) {
        this.backgroundColor = backgroundColor
        this.backgroundColorPress = backgroundColorPress
    }

    /**
     * 设置显示当前字母的文本框
     * @param mTextDialog 文本框
     */
    fun setTextView(mTextDialog: TextView) {
        // The TextView is made visible but fully transparent, so it keeps its place in the layout
        // until showHint fades it in.
        this.textDialog = mTextDialog
        if(textDialog==null){
            return
        }
        mTextDialog.visibility = View.VISIBLE
        textDialog?.alpha = 0f
    }

    /**
     * 显示字母提示控件
     * @param s 字母
     */
    fun showHint(s: String) {
        if(textDialog==null){
            return
        }
        textDialog?.text=s
        // A fade-in starts only from exactly 0 alpha, so repeated moves while the hint is showing
        // just swap its text.
        if (textDialog!!.alpha == 0f) {
            textDialog?.animate()?.alpha(1f)?.start()
        }
    }

    fun hideHint() {
        if(textDialog==null){
            return
        }
        textDialog?.animate()?.alpha(0f)?.start()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val y: Float
        val t: Int
        val action = event.action
        y = event.y
        val oldIndex = selectedIndex
        val mListener = listener
        // The row index is taken from the share of the height; e.g. height 520, 26 letters, y 130
        // gives 130/520*26 = 6.5, truncated to 6, which is "G".
        t = (y / height * letters.size).toInt()
        when (action) {
            MotionEvent.ACTION_UP -> {
                isTouching = false
                selectedIndex = -1
                invalidate()
                hideHint()
            }
            //按下及滑动时
            else -> {
                // Moving within the same row does nothing, so the listener fires once per letter
                // change.
                if (oldIndex != t) {
                    isTouching = true
                    // A touch below the bar gives an index of letters.size or more and is ignored
                    // here.
                    if (t >= 0 && t < letters.size) {
                        mListener?.onTouchingLetterChanged(letters[t])
                        showHint(letters[t])
                        selectedIndex = t
                        invalidate()
                    }
                }
            }
        }
        // Returning true consumes every event, so this view receives the rest of the gesture after
        // ACTION_DOWN.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = getHeight() - paddingTop
        val width = getWidth() - paddingLeft - paddingRight
        //判断是否点击设置背景颜色
        if (isTouching) {
            backgroundPaint.color = backgroundColorPress
        } else {
            backgroundPaint.color = backgroundColor
        }
        //设置背景范围
        backgroundRect[0f + paddingLeft, 0f + paddingTop, (getWidth() - paddingRight).toFloat()] = (getHeight() - paddingBottom).toFloat()
        //绘制背景圆角
        canvas.drawRoundRect(backgroundRect, 10f, 10f, backgroundPaint)
        //获取每个字母高度
        val singleHeight = height / letters.size
        for (i in letters.indices) {
            //判断字体颜色
            if (i == selectedIndex) {
                letterPaint.color = textColorPress
                letterPaint.isFakeBoldText=true
            } else {
                letterPaint.color = textColor
                letterPaint.isFakeBoldText=false
            }
            //判断字母位置
            val xPos = width / 2 - letterPaint.measureText(letters[i]) / 2 + paddingLeft
            // The baseline sits at the bottom of row i, e.g. letter 2 at 20*2+20 = 60 with 20 px
            // rows.
            val yPos = (singleHeight * i + singleHeight).toFloat()
            canvas.drawText(letters[i], xPos, yPos, letterPaint)
        }
    }

    //自定义字母触摸监听接口，暴露给使用者自己操作
    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }
    companion object {
        //26个字母数组
        var letters = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    }


}
