package cn.com.dranevex.car.ecology.imginput.model

import android.os.Parcelable
import cn.brivetec.moon.imagepicker.ibean.IImageBean
import cn.brivetec.moon.imagepicker.newchoose.fragment.IGroupModel
import com.brivetec.moon.sdk.http.common.BaseModel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImgCreditModel(
        var id: String,
        private var name: String,
        var imgList: MutableList<ImgChildItemModel>) : BaseModel(), Parcelable,
        IGroupModel {

    private var checked: Boolean = false
    private var sampleUrl: String? = null
    private var sampleDescUrl: String? = null
    private var groupCount: Int = 1

    override fun setCheck(check: Boolean) {
        this.checked = check
    }

    override fun getCount(): Int {
        return this.groupCount
    }

    override fun getHeaderId(): Long {
        // Throws NumberFormatException if id is not a whole number that fits in a Long.
        return this.id.toLong()
    }

    /**
     * Returns 0 for every pair, so sorting treats all groups as equal.
     */
    override fun compareTo(other: IGroupModel): Int {
        return 0
    }

    override fun getName(): String {
        return this.name
    }

    @Suppress("UNCHECKED_CAST")
    override fun getImageList(): MutableList<IImageBean> {
        // Unchecked cast returns the same list, not a copy, so edits through it change imgList.
        return imgList as MutableList<IImageBean>
    }

    override fun getSampleUrl(): String {
        // Returns an empty string when no sample URL was set.
        return this.sampleUrl ?: ""
    }

    override fun getSampleDescUrl(): String {
        return this.sampleDescUrl ?: ""
    }

    override fun setHeaderId(headerId: Long) {
        this.id = headerId.toString()
    }

    override fun setCount(count: Int) {
        this.groupCount = count
    }

    override fun getImageBeanList(): MutableList<IImageBean> {
        // Returns a new list, so adding or removing items does not change imgList.
        return imgList.toMutableList<IImageBean>()
    }

    override fun setSampleDescUrl(sampleDescUrl: String) {
        this.sampleDescUrl = sampleDescUrl
    }

    /**
     * Does nothing, so the list cannot be replaced through this interface.
     */
    override fun setImageBeanList(beanList: MutableList<out IImageBean>) {

    }

    /**
     * Does nothing; name only comes from the constructor.
     */
    override fun setName(name: String) {

    }

    override fun setSampleUrl(sampleUrl: String) {
        this.sampleUrl = sampleUrl
    }

    override fun isCheck(): Boolean {
        return this.checked
    }
}
