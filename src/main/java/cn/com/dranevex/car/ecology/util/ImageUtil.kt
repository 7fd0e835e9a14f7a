/*
 * Builds Universal Image Loader display options and binds images to views through Sdk.image().
 * getImgOptionsBuilder is the shared base: one drawable serves for loading, empty URI and failure,
 * with both memory and disk caching on. The avatar and rounded variants add a
 * RoundedBitmapDisplayer to that base. The two loadImage extensions build their own RGB_565
 * options and do not use the base. setScreenImg scales a bitmap to cover the screen and
 * centre-crops it when the target view is about to draw.
 */
package cn.com.dranevex.car.ecology.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.annotation.DrawableRes

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.widget.XCRoundRectImageView
import cn.com.dranevex.car.ecology.widget.drawable.RoundedBitmapDisplayer

import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.img.IImageLoader
import com.brivetec.moon.sdk.base.util.px
import com.brivetec.moon.sdk.base.util.getScreenWidth

import com.nostra13.universalimageloader.core.DisplayImageOptions as ImageOptions

fun getImgOptions(@DrawableRes drawableRes: Int): ImageOptions {
    return getImgOptionsBuilder(drawableRes).build()
}

fun getImgOptionsAvatar(@DrawableRes drawableRes: Int): ImageOptions {
    return getImgOptionsBuilder(drawableRes).apply {
        // The avatar radius is a fixed value passed straight through, while getImgOptionsRounded
        // converts its radius with px first.
        displayer(RoundedBitmapDisplayer(24))
    }.build()
}

fun getImgOptionsBuilder(@DrawableRes drawableRes: Int): ImageOptions.Builder = ImageOptions.Builder().apply {
    showImageOnLoading(drawableRes)
    showImageForEmptyUri(drawableRes)
    showImageOnFail(drawableRes)
    cacheInMemory(true)
    cacheOnDisk(true)
}

fun getImgOptionsRounded(@DrawableRes drawableRes: Int, radius: Float = 8F): ImageOptions {
    return getImgOptionsBuilder(drawableRes).apply {
        // The radius in dp-style units goes through the px extension and is truncated to Int, so
        // fractional pixels are lost.
        displayer(RoundedBitmapDisplayer(radius.px.toInt()))
    }.build()
}

fun ImageView.loadImage(url: String, defImg: Int) {
    val opts = ImageOptions.Builder().apply {
        // RGB_565 stores two bytes per pixel and has no alpha channel.
        bitmapConfig(Bitmap.Config.RGB_565)
        cacheInMemory(true)
        cacheOnDisk(true)
        considerExifParams(true)
        // No fail image is set here, unlike the shared builder.
        showImageForEmptyUri(defImg)
        showImageOnLoading(defImg)
    }.build()
    Sdk.image().bind(this, url, opts)
}

fun setScreenImg(srcBitmap: Bitmap, g: ImageView?, h: Activity?, allScreenHeight: Int) {
    val scaledBitmap: Bitmap
    val srcWidth = srcBitmap.width.toFloat()
    val srcHeight = srcBitmap.height.toFloat()
    val screenWidth = getScreenWidth().toFloat()
    val screenHeight = allScreenHeight.toFloat()
    var targetWidth = screenWidth
    // Fits the screen width first. A 1000x500 source on a 1080-wide screen gives a target height
    // of 540.
    var targetHeight = screenWidth / srcWidth * srcHeight
    // 按屏宽缩放后高度足够时裁掉上下多余部分，否则按屏高缩放后裁掉左右多余部分
    val cropVertical = targetHeight >= screenHeight
    if (cropVertical) {
        scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, targetWidth.toInt(), targetHeight.toInt(), false)
    } else {
        targetHeight = screenHeight
        targetWidth = srcWidth * (screenHeight / srcHeight)
        // Returns without touching the view when the height-fitted width is still narrower than
        // the screen.
        if (targetWidth < screenWidth) return
        scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, targetWidth.toInt(), targetHeight.toInt(), false)
    }

    // The crop waits for the view's pre-draw pass. The listener is never removed, so it fires
    // before every draw.
    g?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // After the first pass has recycled scaledBitmap, this guard turns each later pre-draw
            // call into a no-op.
            if (scaledBitmap.isRecycled) return true
            val x: Float
            val y: Float
            val bitmap: Bitmap?
            if (cropVertical) {
                x = 0.0f
                // Trims equally from the top and bottom. With a target height of 2400 and a screen
                // height of 2000, y is 200 and the kept height is 2000.
                y = (targetHeight - screenHeight) / 2f
                bitmap = Bitmap.createBitmap(scaledBitmap, x.toInt(), y.toInt(),
                    (scaledBitmap.width), (scaledBitmap.height - 2f * y).toInt())
            } else {
                y = 0.0f
                // Does the same horizontally: it trims equally from the left and right so the kept
                // width matches the screen.
                x = (targetWidth - screenWidth) / 2f
                bitmap = Bitmap.createBitmap(scaledBitmap, x.toInt(), y.toInt(),
                    (scaledBitmap.width - 2f * x).toInt(), (scaledBitmap.height))
            }
            // Recycles only when createBitmap returned a new object. Recycling the result itself
            // would leave the background drawing a recycled bitmap.
            if (bitmap != scaledBitmap) {
                scaledBitmap.recycle()
                System.gc()
            }
            g.setBackgroundDrawable(BitmapDrawable(h?.resources, bitmap))
            return true
        }
    })
}

/**
 * Uses R.drawable.default_bg for the loading, empty-URI and failure states.
 */
fun XCRoundRectImageView.loadImage(url: String) {
    val builder = ImageOptions.Builder()
    builder.bitmapConfig(Bitmap.Config.RGB_565)
    builder.showImageOnFail(R.drawable.default_bg)
    builder.showImageForEmptyUri(R.drawable.default_bg)
    builder.showImageOnLoading(R.drawable.default_bg)
    builder.cacheInMemory(true)
    builder.cacheOnDisk(true)
    val opt = builder.build()
    Sdk.image().bind(this, url, opt)
}
