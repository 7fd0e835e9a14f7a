/*
 * Supplies the subtitle text that ImageTextView.addTitle puts into txt_title.
 */
package cn.brivetec.moon.imagepicker.view.imagetextview

interface ISynchysisSubTitleModel {
    fun getTitle(): String?
}
