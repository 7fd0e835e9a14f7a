/*
 * Mutable holder behind ISynchysisImageModel; each getter returns its constructor property, and
 * type picks the cell layout in ImageTextView.addItem.
 */
package cn.brivetec.moon.imagepicker.view.imagetextview

import com.brivetec.moon.ui.dialog.model.BaseModel

class SynchysisImageModel(
    var url: String? = null,
    var desc: String? = null,
    var type: Int? = null
) : BaseModel(), ISynchysisImageModel {

    override fun getImgUrl(): String? {
        return url
    }

    override fun getImgType(): Int? {
        return type
    }

    override fun getImgDesc(): String? {
        return desc
    }
}
