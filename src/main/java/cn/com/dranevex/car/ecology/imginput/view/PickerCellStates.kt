package cn.com.dranevex.car.ecology.imginput.view

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.brivetec.moon.imagepicker.view.MNPickerView
import cn.com.dranevex.car.ecology.R

/*
 * The states that the material lists give a picker cell beside the picker's own: the shade under the
 * hint, a corner label ("多张", "3张", a video's length), a failed upload or bind that a tap sends again,
 * and the video mark. MNPickerView itself lacks these members.
 */

private val SHADE = Color.parseColor("#99000000")

/** The shade under the hint; a cell without it is no longer a failed one. */
fun MNPickerView.setSetRoundShade(shade: Boolean) {
    // Dropping the shade also clears the failed flag, so needsUpload turns false; turning it on
    // leaves the flag alone.
    if (!shade) setTag(R.id.picker_tag_failed, false)
    // Colour 0 is fully transparent, which means no shade.
    setShadeColor(if (shade) SHADE else 0)
}

/**
 * The label is made on first use and kept in a tag; later calls reuse it, so a cell never gets
 * two.
 */
private fun MNPickerView.label(): TextView = getTag(R.id.picker_tag_label) as? TextView
    ?: TextView(context).also {
        it.setTextColor(Color.WHITE)
        it.setBackgroundColor(SHADE)
        it.gravity = Gravity.CENTER
        addView(it, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        })
        setTag(R.id.picker_tag_label, it)
    }

fun MNPickerView.setMultiImg(text: String) = label().run {
    this.text = text
    visibility = View.VISIBLE
}

fun MNPickerView.setMultiImg(multi: Boolean) {
    // Hiding still creates the label if the cell had none yet.
    if (multi) setMultiImg("多张") else label().visibility = View.GONE
}

fun MNPickerView.setVideo(video: Boolean) = setTag(R.id.picker_tag_video, video)

fun MNPickerView.isVideo(): Boolean = getTag(R.id.picker_tag_video) == true

/**
 * A video's length shares the corner label with the multi-image mark.
 */
fun MNPickerView.setVideoLength(length: String) = setMultiImg(length)

/** A failed upload, bind or delete: the shade with [hint]; a tap on the cell sends the file again. */
fun MNPickerView.setFailed(hint: String) {
    setTag(R.id.picker_tag_failed, true)
    setSetRoundShade(true)
    setHintText(hint)
}

fun MNPickerView.showUploadFailed() = setFailed("上传\n失败")

fun MNPickerView.onUploadFailed() = showUploadFailed()

fun MNPickerView.showFailed() = setFailed("上传\n失败")

/**
 * True only between setFailed and the shade being dropped; an untagged cell reads false.
 */
fun MNPickerView.needsUpload(): Boolean = getTag(R.id.picker_tag_failed) == true

/** The file is up and bound: no shade, no hint, nothing to send again. */
fun MNPickerView.finishLoading() {
    setSetRoundShade(false)
    setHintText("")
}

/** How the cell's image (its first child) is scaled. */
fun MNPickerView.setScaleType(scaleType: ImageView.ScaleType) {
    (getChildAt(0) as? ImageView)?.scaleType = scaleType
}
