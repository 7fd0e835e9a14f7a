/*
 * Extension helpers that fade a view in or out with an accelerating alpha animation lasting the
 * given milliseconds, plus a computed title-bar height. Fade-in makes the view visible before it
 * starts. Fade-out keeps it visible, still taking layout space, until the animation ends and it
 * turns GONE. The ViewGroup overloads have the same bodies, and Kotlin picks them when the
 * receiver's static type is a ViewGroup.
 */
package com.brivetec.moon.sdk.app.util

import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.brivetec.moon.sdk.app.R
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.statusBarHeight

// 功能：与View相关的功能

/**
 * 渐渐显示
 */
fun View.fadeIn(time:Long){
    // Visibility turns VISIBLE before the animation starts, so a view that starts GONE is
    // drawn while fading in.
    visibility = View.VISIBLE
    AlphaAnimation(0f,1f).apply {
        interpolator = AccelerateInterpolator()
        duration = time
        setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationRepeat(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                // Re-sets VISIBLE in case visibility was changed while the animation ran.
                visibility = View.VISIBLE
            }

            override fun onAnimationStart(p0: Animation?) {}


        })
    }.run {
        startAnimation(this)
    }
}
fun View.fadeOut(time: Long){
    // Fading from 1 to 0 with no fillAfter means the view would return to full alpha after the
    // end, which GONE hides.
    AlphaAnimation(1f,0f).apply {
        interpolator = AccelerateInterpolator()
        duration = time
        setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationRepeat(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                // Setting GONE here rather than before the animation lets the fade be seen at all.
                visibility = View.GONE
            }

            override fun onAnimationStart(p0: Animation?) {}
        })
    }.run {
        startAnimation(this)
    }
}
/**
 * Recomputed on every read as the title-bar dimension in whole pixels plus the status bar height,
 * e.g. 48 + 24 gives 72.
 */
val titleBarHeight:Int get() = Sdk.app().resources.getDimensionPixelOffset(R.dimen.moon_sdk_app_title_bar_height) + statusBarHeight
fun ViewGroup.fadeIn(time:Long){
    visibility = View.VISIBLE
    AlphaAnimation(0f,1f).apply {
        interpolator = AccelerateInterpolator()
        duration = time
        setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationRepeat(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                visibility = View.VISIBLE
            }

            override fun onAnimationStart(p0: Animation?) {}


        })
    }.run {
        startAnimation(this)
    }
}
/**
 * Same timing as fadeIn: with time 300 the view fades over 300 ms and is GONE only after that.
 */
fun ViewGroup.fadeOut(time: Long){
    AlphaAnimation(1f,0f).apply {
        interpolator = AccelerateInterpolator()
        duration = time
        setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationRepeat(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                visibility = View.GONE
            }

            override fun onAnimationStart(p0: Animation?) {}
        })
    }.run {
        startAnimation(this)
    }
}
