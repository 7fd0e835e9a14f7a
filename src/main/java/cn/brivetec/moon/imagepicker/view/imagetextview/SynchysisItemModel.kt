/*
 * Mutable pair of a subtitle and an image list, both null until set; ImageTextView's init passes
 * getTitle to addTitle, then getImgList to addItem, for each item.
 */
package cn.brivetec.moon.imagepicker.view.imagetextview

import com.brivetec.moon.ui.dialog.model.BaseModel

class SynchysisItemModel : BaseModel() {
    private var title: ISynchysisSubTitleModel? = null
    private var imgList: List<ISynchysisImageModel>? = null

    fun setTitle(title: ISynchysisSubTitleModel?) {
        this.title = title
    }

    fun getTitle(): ISynchysisSubTitleModel? {
        return title
    }

    fun setImgList(imgList: List<ISynchysisImageModel>?) {
        this.imgList = imgList
    }

    fun getImgList(): List<ISynchysisImageModel>? {
        return imgList
    }
}
