package cn.com.dranevex.car.ecology.widget.transcribe

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 录制控制条：按住录制按钮开始录制，松开或到达最长时间结束；不足最短时间算作失败。
 * 录完后可重录或确定；关闭按钮退出录制。
 */
class RecordVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Callbacks of the control bar; onError gets the minimum seconds when a recording ended too
     * soon.
     */
    interface c {
        fun onStart()
        fun onStop()
        fun onFinish()
        fun onOk()
        fun onBack()
        fun onError(mMinTime: Int)
    }

    /** 最短录制时间（秒） */
    private val mMinTime = 5
    /** 最长录制时间（秒），不大于 0 时不限时长 */
    private var mMaxTime = 15
    private var callBack: c? = null
    private var recording = false
    private var startTime = 0L
    /**
     * Ticks run on the main thread, where the buttons and time label are changed.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val timeText = button("00:00", Color.TRANSPARENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
    private val recordButton = button("按住录制", Color.RED, Gravity.CENTER)
    private val closeButton = button("关闭", Color.DKGRAY, Gravity.CENTER_VERTICAL or Gravity.START)
    private val backButton = button("重录", Color.DKGRAY, Gravity.CENTER_VERTICAL or Gravity.START)
    private val okButton = button("确定", Color.rgb(0x2E, 0x7D, 0x32), Gravity.CENTER_VERTICAL or Gravity.END)

    private val tick = object : Runnable {
        override fun run() {
            // Whole seconds since the press; 75 s shows as 01:15.
            val seconds = ((SystemClock.uptimeMillis() - startTime) / 1000).toInt()
            timeText.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
            // Ends once the maximum is reached; a maximum of 0 or below never matches, so the tick
            // runs on.
            if (mMaxTime in 1..seconds) {
                endRecording()
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }

    init {
        backButton.visibility = View.GONE
        okButton.visibility = View.GONE
        recordButton.setOnTouchListener(RecordTouch())
        closeButton.setOnClickListener { callBack?.onFinish() }
        okButton.setOnClickListener { callBack?.onOk() }
        backButton.setOnClickListener {
            // Retake brings back the record and close buttons before the callback runs.
            showRecordButtons(true)
            callBack?.onBack()
        }
    }

    private fun button(text: String, color: Int, gravity: Int): TextView {
        val view = TextView(context)
        view.text = text
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(color)
        view.gravity = Gravity.CENTER
        view.setPadding(30, 20, 30, 20)
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity))
        return view
    }

    fun setMaxTime(maxTime: Int) {
        mMaxTime = maxTime
    }

    fun setRecordVideoViewCallBack(callBack: c) {
        this.callBack = callBack
    }

    private fun showRecordButtons(show: Boolean) {
        recordButton.visibility = if (show) View.VISIBLE else View.GONE
        closeButton.visibility = if (show) View.VISIBLE else View.GONE
        backButton.visibility = if (show) View.GONE else View.VISIBLE
        okButton.visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun startRecording() {
        recording = true
        startTime = SystemClock.uptimeMillis()
        recordButton.text = "松开结束"
        callBack?.onStart()
        // The first tick comes one second after the press.
        handler.postDelayed(tick, 1000)
    }

    private fun endRecording() {
        // Both the lift and the time limit end a recording; whichever comes second returns here.
        if (!recording) {
            return
        }
        recording = false
        handler.removeCallbacks(tick)
        recordButton.text = "按住录制"
        timeText.text = "00:00"
        // Too short: reported as an error, and the record buttons stay so the user can press
        // again.
        if (SystemClock.uptimeMillis() - startTime < mMinTime * 1000L) {
            callBack?.onError(mMinTime)
        } else {
            callBack?.onStop()
            showRecordButtons(false)
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the tick so it does not keep updating a detached view.
        handler.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    private inner class RecordTouch : OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                // A second press while recording is ignored.
                MotionEvent.ACTION_DOWN -> if (!recording) startRecording()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> endRecording()
            }
            // Consumes every event so the lift also reaches this listener.
            return true
        }
    }
}
