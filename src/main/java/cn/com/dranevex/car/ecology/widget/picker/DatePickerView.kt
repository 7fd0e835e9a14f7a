/*
 * Date picker overlay: show fades the background in while sliding the dialog up into place, and
 * dismiss reverses both, then hides the view. Background touches, Cancel and perform all end in
 * dismiss; perform first passes the picked date to callback as a DateModel. Calls to show or
 * dismiss made while an animation is running are dropped.
 */
package cn.com.dranevex.car.ecology.widget.picker

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import cn.com.dranevex.car.ecology.R
import com.brivetec.moon.sdk.base.util.addOnAnimListener
import com.brivetec.moon.sdk.http.common.BaseModel

class DatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        RelativeLayout.inflate(context, R.layout.view_date_picker, this)

        // 背景 点击
        findViewById<View>(R.id.mViewBackgroundAlpha).setOnTouchListener(object : OnTouchListener {
            // Returns true for every event, so the first touch-down already triggers dismiss and
            // no touch reaches views behind the overlay.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                dismiss()
                return true
            }
        })

        // 取消
        findViewById<Button>(R.id.mBtnDatePickerCancel).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })

        // 执行
        findViewById<Button>(R.id.mBtnDatePickerPerform).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // All four values are read from the same picker at tap time; isForever keeps its
                // default false, and dismiss runs only after the callback returns.
                val year = findViewById<DatePicker>(R.id.mDatePicker).year
                val month = findViewById<DatePicker>(R.id.mDatePicker).month
                val day = findViewById<DatePicker>(R.id.mDatePicker).dayOfMonth
                val time = findViewById<DatePicker>(R.id.mDatePicker).time
                val dateModel: DateModel = DateModel(year, month, day, time)
                callback?.invoke(dateModel)
                dismiss()
            }
        })

    }

    /**
     * When null, the perform button only closes the picker.
     */
    var callback: ((dateModel: DateModel) -> Unit?)? = null

    /**
     * Holds the most recent show or dismiss animation; it is replaced on each call and used only
     * to detect a running animation.
     */
    private var animatorSet: AnimatorSet? = null

    fun isAnimRunning(): Boolean {
        return null != animatorSet && animatorSet!!.isRunning
    }

    /**
     * Returns true whenever the view is VISIBLE, including during a dismiss animation, since
     * visibility changes only when it ends; such back presses are consumed but the dismiss call is
     * dropped.
     */
    fun onBackPress(): Boolean {
        // 不在显示.直接放行
        if (visibility == View.VISIBLE) {
            dismiss()
            return true
        }
        return false
    }

    fun show() {
        if (isAnimRunning()) {
            return
        }
        val alphaAnim = ObjectAnimator.ofFloat(findViewById<View>(R.id.mViewBackgroundAlpha), "alpha", 0f.toFloat(), 1f.toFloat())
        // The dialog starts one full height below its place, e.g. height 400 animates translationY
        // from 400 to 0; an unmeasured layout has height 0, so only the fade shows.
        val translateYAnim = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.mLayoutDialog), "translationY", findViewById<RelativeLayout>(R.id.mLayoutDialog).height.toFloat(), 0f.toFloat())
        animatorSet = AnimatorSet()
        animatorSet!!.playTogether(alphaAnim, translateYAnim)
        animatorSet!!.addOnAnimListener(
                onAnimStart = {
                    visibility = View.VISIBLE;
                })
        animatorSet!!.start()
    }

    fun dismiss() {
        if (isAnimRunning()) {
            return
        }
        val alphaAnim = ObjectAnimator.ofFloat(findViewById<View>(R.id.mViewBackgroundAlpha), "alpha", 1f.toFloat(), 0f.toFloat())
        val translateYAnim = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.mLayoutDialog), "translationY", 0f.toFloat(), findViewById<RelativeLayout>(R.id.mLayoutDialog).height.toFloat())
        animatorSet = AnimatorSet()
        animatorSet!!.playTogether(alphaAnim, translateYAnim)
        // INVISIBLE rather than GONE keeps the dialog measured, so the next show reads a real
        // height.
        animatorSet!!.addOnAnimListener(
                onAnimEnd = {
                    visibility = View.INVISIBLE;
                })
        animatorSet!!.start()
    }

    data class DateModel(val year: Int, val month: Int, val day: Int, val time: Long, var isForever: Boolean = false) : BaseModel()

}
