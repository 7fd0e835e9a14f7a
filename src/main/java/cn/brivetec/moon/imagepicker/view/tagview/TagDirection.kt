/*
 * Four placements of a tag's dot relative to its label.
 */
package cn.brivetec.moon.imagepicker.view.tagview

enum class TagDirection {
       FROM_LEFT,
       FROM_TOP,
       FROM_RIGHT,
       FROM_BOTTOM
}
