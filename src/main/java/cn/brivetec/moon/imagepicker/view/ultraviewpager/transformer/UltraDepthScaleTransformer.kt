/*
 * Gives ViewPager pages a depth effect while swiping: each page shrinks toward minScale, turns
 * about its vertical axis as it leaves the centre, and shifts slightly back toward the middle.
 */
package cn.brivetec.moon.imagepicker.view.ultraviewpager.transformer

import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

class UltraDepthScaleTransformer : ViewPager.PageTransformer {
    companion object {
        var minScale = 0.5f
        var rotationAngle = 30//最大旋转角度
    }

    override fun transformPage(view: View, position: Float) {
        // At position -0.5 with the defaults, scale is 0.5 + 0.5 * 0.5 = 0.75 and rotation is 15
        // degrees.
        val scaleFactor = minScale + (1 - minScale) * (1 - abs(position))
        val rotationAngle1 = rotationAngle * abs(position)
        // Every non-positive position is handled here, including positions beyond -1, where scale
        // falls below minScale.
        if (position <= 0f) {
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor
            view.pivotX = view.width * 0.5f
            view.pivotY = view.height * 0.5f
            view.translationX = view.width * -position * 0.19f
            view.rotationY = rotationAngle1
        } else if (position <= 1f) { // (0,1]
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor
            view.pivotX = view.width * 0.5f
            view.pivotY = view.height * 0.5f
            view.translationX = view.width * -position * 0.19f
            view.rotationY = -rotationAngle1
        }
    }
}
