/*
 * Marker lifecycle: prepare configures it for a view, start draws it on a canvas, and doing and
 * end switch its ongoing effect on and off.
 */
package cn.brivetec.moon.imagepicker.view.tagview

import android.graphics.Canvas
import android.view.View

interface IOperateTag {

    fun prepare(view: View)

    fun start(direction: TagDirection= TagDirection.FROM_LEFT, canvas: Canvas, width: Int, height: Int)

    fun doing()
    fun end()


}
