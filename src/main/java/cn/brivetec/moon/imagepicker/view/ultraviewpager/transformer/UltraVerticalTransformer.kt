/*
 * Turns horizontal paging into vertical paging by cancelling each page's sideways slide and moving
 * it down by position times its height.
 */
package cn.brivetec.moon.imagepicker.view.ultraviewpager.transformer

import android.view.View

import androidx.viewpager.widget.ViewPager

class UltraVerticalTransformer : ViewPager.PageTransformer {
    var position = 0f
    override fun transformPage(view: View, position: Float) {
        view.translationX = view.width * -position
        this.position = position * view.height
        view.translationY = this.position
    }
}
