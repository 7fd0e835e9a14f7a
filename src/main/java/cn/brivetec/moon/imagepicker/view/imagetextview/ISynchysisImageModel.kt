/*
 * Read-only image entry; ImageTextView reads only getImgType from it.
 */
package cn.brivetec.moon.imagepicker.view.imagetextview

interface ISynchysisImageModel {
    fun getImgUrl(): String?
    fun getImgType(): Int?
    fun getImgDesc(): String?
}
