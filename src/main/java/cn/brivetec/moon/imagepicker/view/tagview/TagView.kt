/*
 * Draws a tag's dot, a white circle over a half-transparent dark shadow circle, plus a white
 * connector line from the dot to the view's opposite edge. onDraw hands the canvas to an inner
 * OperateTag. Its two animators change the radius fields and invalidate the view. One is a single
 * 500 ms pulse of the fill radius started by prepare; the other is an endless 2400 ms breathing of
 * the shadow radius that runs between doing and end. The line is drawn only while the pulse isn't
 * running.
 */
package cn.brivetec.moon.imagepicker.view.tagview

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.View

class TagView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(mContext, attrs, defStyleAttr) {

    /**
     * Log tag for the pulse animation's value trace.
     */
    private val tag = TagView::class.java.simpleName

    /**
     * Each assignment redraws the view and calls prepare again. That restarts the 500 ms
     * fill-radius pulse and hides the line until the pulse ends.
     */
    var direction: TagDirection = TagDirection.FROM_TOP
        set(value) {
            field = value
            invalidate()
            this.operateTag?.prepare(this)
        }
     val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * When this is null, onDraw draws nothing beyond the base View. StateTagView also calls doing
     * and end on it.
     */
    var operateTag: IOperateTag? = null

    init {
        paint.isAntiAlias = true
        paint.isDither = true
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 3f

        // prepare must run here so the paints are configured before the first onDraw; default
        // paints would draw black circles.
        this.operateTag=OperateTag()
        this.operateTag?.prepare(this)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Every time an animator invalidates the view, this redraws the marker from the current
        // radii and active flag.
        this.operateTag?.start(this.direction,canvas,this.width,this.height)
    }

    inner class OperateTag:IOperateTag{

        /**
         * Chooses the shadow radius: false uses radius*2, which follows the pulse, and true uses
         * breatheRadius.
         */
        var active=false

        var radius = 8f
        /**
         * Starts at 16, the breathing animation's start value.
         */
        var breatheRadius=(radius*2)

        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * Fill radius pulse from 8 to 12 and back to 8. While inactive the shadow is twice that,
         * running from 16 to 24 to 16.
         */
        val animation: ValueAnimator = ObjectAnimator.ofFloat(8f,12f,8f)

        /**
         * The shadow radius cycles over the same 16 to 24 range as the inactive shadow pulse, so
         * switching modes doesn't jump the resting size.
         */
        val breatheAnimation:ValueAnimator=ObjectAnimator.ofFloat(16f,24f,16f)
        /**
         * Sets active before starting, so later draws use breatheRadius instead of radius*2.
         */
        override fun doing() {
            this.active=true
            this.breatheAnimation.repeatCount=ValueAnimator.INFINITE
            this.breatheAnimation.start()
        }

        /**
         * Cancelling leaves breatheRadius at its last value, but that value isn't read while
         * active is false.
         */
        override fun end() {
            this.active=false
            this.breatheAnimation.cancel()
        }

        /**
         * Configures the three paints and the two animators. The update listeners write the radius
         * fields and invalidate the given view so that onDraw picks up the new values.
         */
        override fun prepare(view: View) {
            fillPaint.isAntiAlias = true                    //是否进行抗锯齿，抗锯齿主要是让绘制出的图像更平滑

            fillPaint.isDither = true                       //是否进行抖动处理，对颜色的处理

            fillPaint.color = Color.WHITE                   //设置颜色

            fillPaint.style = Paint.Style.FILL

            fillPaint.strokeWidth = 20f
            shadowPaint.isAntiAlias = true                    //是否进行抗锯齿，抗锯齿主要是让绘制出的图像更平滑

            shadowPaint.isDither = true                       //是否进行抖动处理，对颜色的处理

            // Half-transparent black for the shadow behind the dot.
            shadowPaint.color = Color.parseColor("#80000000")   //设置颜色

            shadowPaint.style = Paint.Style.FILL

            shadowPaint.strokeWidth = 20f
            linePaint.isAntiAlias = true                    //是否进行抗锯齿，抗锯齿主要是让绘制出的图像更平滑

            linePaint.isDither = true                       //是否进行抖动处理，对颜色的处理

            linePaint.color = Color.WHITE                   //设置颜色

            linePaint.style = Paint.Style.FILL

            linePaint.strokeWidth = 3f



            animation.duration = 500

            animation.addUpdateListener {
                Log.d(
                    this@TagView.tag,
                    "animation value:${it.animatedValue as Float}"
                )
                radius = it.animatedValue as Float
                view.invalidate()
            }
            // Started here, the pulse plays on each prepare, and the line stays hidden until it
            // finishes.
            animation.start()

            // The breathing timing is set here, but the animation only starts in doing.
            breatheAnimation.duration=2400

            breatheAnimation.addUpdateListener {
                this.breatheRadius=it.animatedValue as Float
                view.invalidate()
            }

        }

        /**
         * Centres the dot 24 px in from the edge named by direction, centred on the other axis. It
         * draws the shadow, then the fill on top, then the line once the pulse is done. Example:
         * FROM_LEFT with width 200 and height 49 gives map 24 by integer division, a dot at (24,
         * 24) and a line from x 24 to x 200.
         */
        override fun start(direction: TagDirection, canvas: Canvas, width: Int, height: Int) {
            if(direction== TagDirection.FROM_LEFT){
                val map = height / 2

                if(!active){
                    canvas.drawCircle(
                        24f,
                        map.toFloat(),
                        radius * 2,
                        shadowPaint
                    )
                    canvas.drawCircle(
                        24f,
                        map.toFloat(),
                        radius,
                        fillPaint
                    )
                }else{
                    canvas.drawCircle(
                            24f,
                            map.toFloat(),
                            breatheRadius,
                            shadowPaint
                        )
                        canvas.drawCircle(
                        24f,
                        map.toFloat(),
                        radius,
                        fillPaint
                    )
                }

                // isRunning is false both before the pulse first starts and after it ends.
                if(!animation.isRunning){
                    //line
                    canvas.drawLine(
                        24f,
                        map.toFloat(),
                        width.toFloat(),
                        map.toFloat(),
                        linePaint
                    )
                }

            }else if(direction== TagDirection.FROM_TOP){
                // The dot is centred horizontally, 24 px below the top, and the line runs down to
                // the bottom edge.
                val map = width / 2

                if(!active){
                    canvas.drawCircle(
                        (map).toFloat(),
                        24f,
                        radius * 2,
                        shadowPaint
                    )
                    canvas.drawCircle(
                        (map).toFloat(),
                        24f,
                        radius,
                        fillPaint
                    )
                }else{
                    canvas.drawCircle(
                        (map).toFloat(),
                        24f,
                        breatheRadius,
                        shadowPaint
                    )
                    canvas.drawCircle(
                        (map).toFloat(),
                        24f,
                        radius,
                        fillPaint
                    )
                }

                if(!animation.isRunning){
                    //line
                    canvas.drawLine(
                        map.toFloat(),
                        24f,
                        (map).toFloat(),
                        height.toFloat(),
                        linePaint
                    )
                }

            }else if(direction== TagDirection.FROM_RIGHT){
                // Mirrors FROM_LEFT: a width of 200 puts the dot at x 176, and the line runs from
                // x 0 to it.
                val map = height / 2

                if(!active){
                    canvas.drawCircle(
                        (width.minus(24)).toFloat(),
                        map.toFloat(),
                        radius * 2,
                        shadowPaint
                    )
                    canvas.drawCircle(
                        (width.minus(24)).toFloat(),
                        map.toFloat(),
                        radius,
                        fillPaint
                    )
                }else{
                    canvas.drawCircle(
                        (width.minus(24)).toFloat(),
                        map.toFloat(),
                        breatheRadius,
                        shadowPaint
                    )
                    canvas.drawCircle(
                        (width.minus(24)).toFloat(),
                        map.toFloat(),
                        radius,
                        fillPaint
                    )
                }

                if(!animation.isRunning){
                    canvas.drawLine(
                        0f,
                        map.toFloat(),
                        (width.minus(24)).toFloat(),
                        map.toFloat(),
                        linePaint
                    )
                }

            }else if(direction== TagDirection.FROM_BOTTOM){
                // The dot sits 24 px above the bottom edge, horizontally centred, and the line
                // runs down from the top to it.
                val map = height.minus(24)
                val itemx=width/2


                if(!active){
                    canvas.drawCircle(
                        itemx.toFloat(),
                        map.toFloat(),
                        radius * 2,
                        shadowPaint
                    )
                    canvas.drawCircle(
                        itemx.toFloat(),
                        map.toFloat(),
                        radius,
                        fillPaint
                    )
                }else{
                    canvas.drawCircle(
                        itemx.toFloat(),
                        map.toFloat(),
                        breatheRadius,
                        shadowPaint
                    )
                    canvas.drawCircle(
                        itemx.toFloat(),
                        map.toFloat(),
                        radius,
                        fillPaint
                    )
                }

                if(!animation.isRunning){
                    canvas.drawLine(
                        itemx.toFloat(),
                        0f,
                        itemx.toFloat(),
                        map.toFloat(),
                        linePaint
                    )
                }

            }  else {

            }

        }

    }



}
