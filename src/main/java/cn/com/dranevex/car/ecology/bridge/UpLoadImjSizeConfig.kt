/*
 * Photo-pick settings with a changeable maximum photo count, nine by default; the crop-file and
 * photo-file getters return null.
 */
package cn.com.dranevex.car.ecology.bridge

import unnamed.PhotoPickConfig

class UpLoadImjSizeConfig : PhotoPickConfig {
    private var photoMaxSize = 9
    override fun getPhotoMaxSize(): Int {
        return this.photoMaxSize
    }

    fun setPhotoMaxCount(maxSize: Int) {
        this.photoMaxSize = maxSize
    }

    override fun getCropFile(): Void? {
        return null
    }

    override fun getPhotoFile(): Void? {
        return null
    }
}
