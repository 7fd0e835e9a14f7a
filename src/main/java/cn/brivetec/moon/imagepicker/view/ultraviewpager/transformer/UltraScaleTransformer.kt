/*
 * Shrinks pages linearly from full size at the centre to minScale one page away.
 */
package cn.brivetec.moon.imagepicker.view.ultraviewpager.transformer

import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

class UltraScaleTransformer : ViewPager.PageTransformer {
    companion object {
        var minScale = 0.75f
    }

    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        val scaleFactor = minScale + (1 - minScale) * (1 - abs(position))
        // Negative positions are not clamped at -1, so pages farther left keep shrinking, while
        // pages beyond +1 are left unchanged.
        if (position < 0) {
            page.scaleX = scaleFactor
            page.scaleY = scaleFactor
        } else if (position == 0f) {
            page.scaleX = 1f
            page.scaleY = 1f
        } else if (position <= 1) { // (0,1]
            page.scaleX = scaleFactor
            page.scaleY = scaleFactor
        }
    }
}
