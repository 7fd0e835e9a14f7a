/*
 * Shows a loaded image in an ImageView as a RoundedDrawable built from the corner radius and
 * margin; the one-argument constructor uses a margin of 0. Any target other than an ImageViewAware
 * is rejected with an exception.
 */
package cn.com.dranevex.car.ecology.widget.drawable

import android.graphics.Bitmap

import com.nostra13.universalimageloader.core.assist.LoadedFrom

import com.nostra13.universalimageloader.core.display.BitmapDisplayer
import com.nostra13.universalimageloader.core.imageaware.ImageAware
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware

/**
 * @Description:   图片圆角处理
 */
open class RoundedBitmapDisplayer : BitmapDisplayer {
    val margin: Int
    val cornerRadius: Int

    constructor(cornerRadiusPixels: Int) {
        this.cornerRadius = cornerRadiusPixels
        this.margin = 0
    }

    constructor(cornerRadiusPixels: Int, marginPixels: Int) {
        this.cornerRadius = cornerRadiusPixels
        this.margin = marginPixels
    }

    /**
     * Each call wraps the bitmap in a new RoundedDrawable, so every display gets its own shader
     * and paint.
     */
    override fun display(bitmap: Bitmap, imageAware: ImageAware, loadedFrom: LoadedFrom) {
        if (imageAware !is ImageViewAware) {
            throw IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.")
        } else {
            imageAware.setImageDrawable(RoundedDrawable(bitmap, cornerRadius, margin))
        }
    }
}
