/*
 * Draws a bitmap as a rounded rectangle by filling that shape with a paint whose BitmapShader
 * supplies the pixels, so the corners cut off the image. The shader and paint are built once in
 * init. onBoundsChange recomputes the inset drawing rectangle and a centre-crop shader matrix.
 * draw only fills that rectangle, which stays empty until bounds are set.
 */
package cn.com.dranevex.car.ecology.widget.drawable

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * 圆角图片 Drawable，位图按居中裁剪方式缩放填充
 */
class RoundedDrawable(bitmap: Bitmap, cornerRadius: Int, val margin: Int = 0) : Drawable() {
    val cornerRadius: Float = cornerRadius.toFloat()
    val mRect: RectF = RectF()
    val mBitmapRect: RectF
    val bitmapShader: BitmapShader
    val paint: Paint

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The drawn area is the bounds, inset by margin on every side and measured from 0 rather
        // than from bounds.left and bounds.top.
        mRect.set(margin.toFloat(), margin.toFloat(),  (bounds.width() - margin).toFloat(), (bounds.height() - margin).toFloat())
        val shaderMatrix = Matrix()
        // For a centre-crop, the larger of the two axis ratios makes the bitmap cover the bounds,
        // and dx and dy split the overflow evenly. For example, with bounds of 200x100 and a
        // bitmap rect of 100x100, scale = max(2, 1) = 2, dx = 0 and dy = (100 - 200) * 0.5 = -50.
        val scale: Float = Math.max(bounds.width() / mBitmapRect.width(), bounds.height() / mBitmapRect.height())
        val dx: Float = (bounds.width() - mBitmapRect.width() * scale) * 0.5f
        val dy: Float = (bounds.height() - mBitmapRect.height() * scale) * 0.5f
        shaderMatrix.setScale(scale, scale)
        shaderMatrix.postTranslate(Math.round(dx).toFloat(), Math.round(dy).toFloat())
        bitmapShader.setLocalMatrix(shaderMatrix)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(mRect, cornerRadius, cornerRadius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    init {
        bitmapShader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        mBitmapRect = RectF(margin.toFloat(), margin.toFloat(), (bitmap.width - margin).toFloat(), (bitmap.height - margin).toFloat())
        paint = Paint()
        paint.isAntiAlias = true
        paint.shader = bitmapShader
        paint.isDither = true
    }
}
