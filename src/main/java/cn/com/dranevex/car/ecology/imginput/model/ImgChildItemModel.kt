/*
 * Describes one image slot of an image-input form and serves it both to the image picker, as an
 * IImageBean, and to the uploader, as an MLUploadModel. It holds the slot's id, name, local file
 * path, uploaded url, sample-image links and upload flags. Most nullable fields are read through
 * getters that turn null into a default, so callers get non-null strings. Equality and hashing use
 * only the local path, ignoring case, so a collection treats two beans that point at the same file
 * as one entry.
 */
package cn.com.dranevex.car.ecology.imginput.model

import android.annotation.SuppressLint
import cn.brivetec.component.uploadimg.MLUploadModel
import cn.brivetec.moon.imagepicker.ibean.IImageBean
import cn.brivetec.moon.imagepicker.ibean.impl.PickerTitleBean
import com.brivetec.moon.sdk.http.common.BaseModel
import kotlinx.android.parcel.Parcelize
import unnamed.StringUtil

@SuppressLint("ParcelCreator")
@Parcelize
data class ImgChildItemModel @JvmOverloads constructor(var bgisCode: String? = null,
                                                       var id: Int,
                                                       private var imgId: String,
                                                       private var shotMark: Boolean? = false,
                                                       var name: String? = null,
                                                       var require: Boolean = true,
                                                       var count: Int = 0,
                                                       var imgKey: String? = null,
                                                       private var url: String? = null,
                                                       private var imgPath: String? = null,
                                                       var position: Int = 0,
                                                       private var imgCreateTime: Long = 0,
                                                       private var imgSize: Long = 0,
                                                       var completed: Boolean = false,
                                                       var sampleImgKey: String? = null,
                                                       var sampleImgUrl: String? = null,
                                                       private var iBeanList: MutableList<IImageBean>? = null,
                                                       private var sampleUrl: String? = null,
                                                       private var sampleDescUrl: String? = null,
                                                       private var type: String? = null,
                                                       private var putType: String? = null
) : BaseModel(), MLUploadModel, IImageBean {

    /**
     * 图片压缩大小
     */
    private var compressSize: Long = 0

    // compressSize is set only through setCompressSize and starts at 0.
    override fun getCompressSize(): Long {
        return compressSize
    }

    override fun setCompressSize(compressSize: Long) {
        this.compressSize = compressSize
    }

    // Two image beans match only when both have a non-empty local path and the paths agree
    // ignoring case; a pair with an empty path is never equal, except an item to itself.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is IImageBean) {
            // Both paths must be non-empty before comparing; the !! calls cannot fail because
            // isEmpty has already rejected a null or empty path.
            return if (StringUtil.isEmpty(other.getImgPath()) || StringUtil.isEmpty(imgPath)) {
                false
            } else {
                imgPath!!.equals(other.getImgPath()!!, ignoreCase = true)
            }
        }
        // An object that is not an IImageBean falls back to the base class equality.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = 0
        // Each character is folded to one case before hashing, so paths that equals treats as
        // equal get the same hash; for example "Ab" and "aB" both give 31 * 97 + 98 = 3105, and a
        // null or empty path gives 0.
        imgPath?.forEach { result = 31 * result + Character.toLowerCase(Character.toUpperCase(it)).hashCode() }
        return result
    }

    // Builds a new PickerTitleBean that carries only this item's local path and position.
    fun getPickerTitleBean(): PickerTitleBean {
        return PickerTitleBean().apply {
            setImgPath(this@ImgChildItemModel.imgPath)
            setPosition(this@ImgChildItemModel.position)
        }
    }

    override fun getImgCount(): Int {
        return count
    }

    override fun setImgCount(count: Int) {
        this.count = count
    }

    override fun getImgName(): String {
        return name.orEmpty()
    }

    override fun setImgName(imgName: String?) {
        name = imgName
    }

    override fun getImgType(): String {
        // Reading the type also fills in imgKey, so after the first call imgKey is "" instead of
        // null.
        if (imgKey == null) {
            imgKey = ""
        }
        return imgKey!!
    }

    override fun setImgType(imgType: String?) {
        imgKey = imgType
    }

    override fun getUploadFilePath(): String {
        return imgPath.orEmpty()
    }

    // Returns the image id given to the constructor, which is the target the uploader reports
    // against.
    override fun getUploadTargetId(): String? {
        return imgId
    }

    override fun getUploadTargetUrl(): String {
        return url.orEmpty()
    }

    override fun getUrl(): String {
        return url.orEmpty()
    }

    override fun setUrl(url: String?) {
        this.url = url
    }

    // A null path reads as "", and equals treats that as a path that never matches another bean.
    override fun getImgPath(): String {
        return imgPath.orEmpty()
    }

    override fun setImgPath(imgPath: String?) {
        this.imgPath = imgPath
    }

    override fun getImgCreateTime(): Long {
        return 0
    }

    override fun setImgCreateTime(imgCreateTime: Long) {
    }

    override fun getImgSize(): Long {
        return imgSize
    }

    override fun setImgSize(imgSize: Long) {
        this.imgSize = imgSize
    }

    override fun getImgHeight(): Int {
        return 0
    }

    override fun setImgHeight(imgHeight: Int) {

    }

    override fun getImgWidth(): Int {
        return 0
    }

    override fun setImgWidth(imgWidth: Int) {

    }

    override fun getIBeanList(): MutableList<IImageBean> {
        // Creates the list on first access, so callers can add beans to it directly and later
        // calls see the same list.
        if (iBeanList == null) {
            iBeanList = ArrayList()
        }
        return iBeanList!!
    }

    override fun setIBeanList(iBeanList: MutableList<IImageBean>?) {
        // Passing null throws a NullPointerException because of the !! operator.
        this.iBeanList = iBeanList!!
    }

    override fun getSampleUrl(): String {
        return sampleUrl.orEmpty()
    }

    override fun setSampleUrl(sampleUrl: String?) {
        this.sampleUrl = sampleUrl
    }

    override fun getSampleDescUrl(): String {
        return sampleDescUrl.orEmpty()
    }

    override fun setSampleDescUrl(sampleDescUrl: String?) {
        this.sampleDescUrl = sampleDescUrl
    }

    override fun getType(): String {
        // When type is null the item reads as "IMG".
        return type ?: "IMG"
    }

    override fun setType(type: String?) {
        this.type = type
    }

    override fun getPutType(): String {
        // When putType is null the item reads as "0".
        return putType ?: "0"
    }

    override fun setPutType(type: String?) {
        putType = type
    }

    override fun isShotMark(): Boolean {
        // The constructor allows shotMark to be null, and a null value reads as false.
        return shotMark ?: false
    }

    override fun setShotMark(shotMark: Boolean) {
        this.shotMark = shotMark
    }

    override fun getTag(): Any? {
        return null
    }

    override fun setTag(tag: Any?) {
    }

    override fun setUploadResult(imgId: String?, imgUrl: String?) {
    }

    override fun toString(): String {
        // The imgKey value is placed in the string before getImgType runs, so on the first call a
        // null key prints as imgKey=null, imgType= with an empty type.
        return "ImgChildItemModel(imgId='$imgId', name=$name, imgKey=$imgKey, imgType=${getImgType()}" +
                " ,url=$url, imgPath=$imgPath, imgSize=$imgSize)"
    }
}
