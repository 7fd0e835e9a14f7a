package cn.com.dranevex.car.ecology.imginput.model

import android.os.Parcelable
import cn.brivetec.moon.imagepicker.ibean.IImageBean
import cn.brivetec.moon.imagepicker.newchoose.fragment.IGroupModel
import com.brivetec.moon.sdk.http.common.BaseModel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImgCreditModel(
        var id: String,
        override var name: String,
        var imgList: MutableList<ImgChildItemModel>) : BaseModel(), Parcelable,
        IGroupModel {

    override var isCheck: Boolean = false

    /**
     * Returns an empty string when no sample URL was set.
     */
    override var sampleUrl: String = ""
    override var sampleDescUrl: String? = ""
        get() = field ?: ""
    override var count: Int = 1

    override var headerId: Long
        // Throws NumberFormatException if id is not a whole number that fits in a Long.
        get() = this.id.toLong()
        set(headerId) {
            this.id = headerId.toString()
        }

    /**
     * Returns 0 for every pair, so sorting treats all groups as equal.
     */
    override fun compareTo(other: IGroupModel): Int {
        return 0
    }

    // Unchecked cast returns the same list, not a copy, so edits through it change imgList.
    @Suppress("UNCHECKED_CAST")
    override val imageList: List<IImageBean>
        get() = imgList as MutableList<IImageBean>

    /**
     * Reading returns a new list, so adding or removing items does not change imgList; setting
     * does nothing, so the list cannot be replaced through this interface.
     */
    override var imageBeanList: List<IImageBean>
        get() = imgList.toMutableList<IImageBean>()
        set(beanList) {}
}
