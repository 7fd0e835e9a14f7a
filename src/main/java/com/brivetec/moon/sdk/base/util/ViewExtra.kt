package com.brivetec.moon.sdk.base.util

import android.animation.Animator
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import cn.brivetec.moon.imagepicker.util.addOnAnimListener
import cn.brivetec.moon.imagepicker.util.px as pickerPx
import com.brivetec.moon.sdk.base.Sdk

private const val ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android"

fun View.onClick(action: (View) -> Unit) {
    // The listener is set, so it replaces any earlier click listener.
    setOnClickListener { action(it) }
}

/**
 * Runs [action] on the main thread after [delayMillis].
 */
fun post(delayMillis: Long = 0L, action: () -> Unit) {
    Sdk.task().post(delayMillis, action)
}

/**
 * Delegates to the image picker's Int.px so both modules convert alike.
 */
val Int.px: Int
    /**
     * Renamed for the JVM, as the getter would clash with Int.getPx() under the same signature.
     */
    @JvmName("intPx") get() = pickerPx

/**
 * Unrounded: 2f at density 3 gives 6f.
 */
val Float.px: Float
    get() = this * Sdk.app().resources.displayMetrics.density

fun Int.getPx(): Int = pickerPx

/**
 * Renamed for the JVM, as it would clash with Int.getPx(), which compiles to the same static
 * method.
 */
@JvmName("dpToPx")
fun getPx(dp: Int): Int = dp.pickerPx

/**
 * Goes through Float.px, so the result is not rounded.
 */
fun getPxF(dp: Int): Float = dp.toFloat().px

fun getScreenWidth(): Int = ViewUtil.getScreenWidth()

val statusBarHeight: Int
    get() = ViewUtil.getStatusBarHeight()

fun getColor(view: View, @ColorRes res: Int): Int = ContextCompat.getColor(view.context, res)

fun getColor(@ColorRes res: Int): Int = ContextCompat.getColor(Sdk.app(), res)

/**
 * Null for 0 or a resource that can't be loaded.
 */
fun getDrawable(@DrawableRes res: Int): Drawable? =
    if (res == 0) null else runCatching { ContextCompat.getDrawable(Sdk.app(), res) }.getOrNull()

/**
 * Inflated into [root] when one is given, with the root's context.
 */
fun inflating(@LayoutRes layout: Int, root: ViewGroup? = null): View =
    LayoutInflater.from(root?.context ?: Sdk.app()).inflate(layout, root)

/**
 * Offset from the vertical centre to the baseline that centres a line of this paint's text.
 */
fun Paint.getTextBaseline2Center(): Int = (fontMetrics.let { (it.descent - it.ascent) / 2 - it.descent }).toInt()

/**
 * Reified so the cast is checked; a wrong type gives null, though generic arguments are still
 * erased.
 */
inline fun <reified T> Any?.toType(): T? = this as? T

fun Animator.addOnAnimListener(onAnimStart: ((Animator) -> Unit)? = null, onAnimEnd: ((Animator) -> Unit)? = null) {
    // Forwards to the image picker's extension of the same name.
    addOnAnimListener(onStart = onAnimStart, onEnd = onAnimEnd)
}

/**
 * Renamed for the JVM, as it would clash with Animator.addOnAnimListener, which compiles to the
 * same static method.
 */
@JvmName("addOnAnimListenerTo")
fun addOnAnimListener(animator: Animator, onStart: ((Animator) -> Unit)? = null, onEnd: ((Animator) -> Unit)? = null) {
    animator.addOnAnimListener(onStart = onStart, onEnd = onEnd)
}

/**
 * [onChange] gets the text after each change.
 */
fun TextView.addTextChangeListener(onChange: (Editable?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Also called when the text is set in code.
            onChange(s)
        }
    })
}

/**
 * The android: attribute [name] as written in the layout, a string resource resolved; "" when
 * it is absent.
 */
fun AttributeSet.schemaStringValue(name: String): String {
    // A resource reference is tried first; a literal value only when there is none.
    val res = getAttributeResourceValue(ANDROID_SCHEMA, name, 0)
    return if (res != 0) Sdk.app().getString(res) else getAttributeValue(ANDROID_SCHEMA, name) ?: ""
}

/**
 * The android: attribute [name] as a number: a colour (#rrggbb or @color), or the number of a
 * size ("12dp" gives 12); [default] when it is absent.
 */
fun AttributeSet.schemaIntValue(name: String, default: Int = 0): Int {
    val res = getAttributeResourceValue(ANDROID_SCHEMA, name, 0)
    if (res != 0) {
        val resources = Sdk.app().resources
        return when (resources.getResourceTypeName(res)) {
            "color" -> getColor(res)
            "dimen" -> (resources.getDimension(res) / resources.displayMetrics.density).toInt()
            else -> resources.getInteger(res)
        }
    }
    val value = getAttributeValue(ANDROID_SCHEMA, name) ?: return default
    if (value.startsWith("#")) return Color.parseColor(value)
    // "12dp" gives 12 and "1.5dp" gives 1; text without a leading number gives [default].
    return value.takeWhile { it.isDigit() || it == '.' || it == '-' }.toFloatOrNull()?.toInt() ?: default
}

/**
 * The resource id of the android: attribute [name], 0 when it is absent or not a resource.
 */
fun AttributeSet.schemaResValue(name: String): Int = getAttributeResourceValue(ANDROID_SCHEMA, name, 0)
