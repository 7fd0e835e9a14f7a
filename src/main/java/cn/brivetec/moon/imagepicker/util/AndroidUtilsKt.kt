/*
 * Collects Android helpers: layout size constants, screen size read once from the app's display
 * metrics, dp and pixel conversion rounded to the nearest whole number (at density 2.75, 10.px
 * gives 27.5 + 0.5, truncated to 28), and an Animator listener built from optional lambdas.
 */
@file:JvmName("AndroidUtilsKt")

package cn.brivetec.moon.imagepicker.util

import android.animation.Animator
import com.brivetec.moon.sdk.CommonSdk

/**
 * These equal the values of ViewGroup.LayoutParams.WRAP_CONTENT and MATCH_PARENT, so they can be
 * passed wherever those are expected.
 */
const val WRAP_CONTENT = -2
const val MATCH_PARENT = -1

/**
 * The value is read on first access and then cached, so a later rotation or resize does not change
 * screenWidth or screenHeight.
 */
private val screenWidthLazy = lazy {
    CommonSdk.app().resources.displayMetrics.widthPixels
}

private val screenHeightLazy = lazy {
    CommonSdk.app().resources.displayMetrics.heightPixels
}

fun Animator.addOnAnimListener(
    onStart: ((Animator) -> Unit)? = null,
    onRepeat: ((Animator) -> Unit)? = null,
    onCancel: ((Animator) -> Unit)? = null,
    onEnd: ((Animator) -> Unit)? = null
) {
    // Any callback left null is skipped, so a caller can pass only onEnd, for example.
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
            onRepeat?.invoke(animation)
        }

        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke(animation)
        }

        override fun onAnimationCancel(animation: Animator) {
            onCancel?.invoke(animation)
        }

        override fun onAnimationStart(animation: Animator) {
            onStart?.invoke(animation)
        }
    })
}

val screenWidth: Int
    get() = screenWidthLazy.value

val screenHeight: Int
    get() = screenHeightLazy.value

// Converts a pixel value to dp
val Int.dp: Int
    get() = (this / CommonSdk.app().resources.displayMetrics.density + 0.5f).toInt()

// Converts a dp value to pixels
val Int.px: Int
    get() = (this * CommonSdk.app().resources.displayMetrics.density + 0.5f).toInt()

// The same as px, in the call form that the grouped picker uses
@JvmName("pxOfReceiver")
fun Int.getPx(): Int = px

/**
 * Both getPx forms would compile to a static getPx(int), so the distinct JVM names keep them from
 * clashing.
 */
@JvmName("pxOfValue")
fun getPx(value: Int): Int = value.px
