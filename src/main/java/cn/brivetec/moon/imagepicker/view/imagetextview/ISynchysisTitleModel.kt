/*
 * Contract for any model that exposes one nullable title string.
 */
package cn.brivetec.moon.imagepicker.view.imagetextview

interface ISynchysisTitleModel {
    fun getTitle(): String?
}
