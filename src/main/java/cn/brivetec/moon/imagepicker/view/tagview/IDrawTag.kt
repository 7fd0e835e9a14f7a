/*
 * Declares separate canvas drawing steps for a tag's shape, line, point and text.
 */
package cn.brivetec.moon.imagepicker.view.tagview

import android.graphics.Canvas

interface IDrawTag {

    fun drawShape(canvas: Canvas)

    fun drawLine(canvas: Canvas)

    fun drawPoint(canvas: Canvas)

    fun drawTagText(canvas: Canvas)

}
