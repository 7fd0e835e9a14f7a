/*
 * Holds the shared integer codes for photo sources and the crop flow, and the string keys that
 * name crop size, ratio, photo source and the crop flag.
 */
package cn.com.dranevex.car.ecology.util.imgselectcrop

object Constants {
    const val CAMERA: Int = 1
    const val ALBUM = 2
    const val GET_BY_ALBUM = 17
    const val GET_BY_CAMERA = 18
    const val CROP =19

    /**
     * 存储结果的常量
     */
    const val PICTURE_RESULT = "picture_result"

    const val CROP_WIDTH = "crop_width"
    const val CROP_HEIGHT = "crop_Height"
    const val RATIO_WIDTH = "ratio_Width"
    const val RATIO_HEIGHT = "ratio_Height"
    const val PHOTO_SOURCE = "photo_source"
    const val ENABLE_CROP = "enable_crop"

    /**
     * 选择头像的请求码
     */
    const val  SELECTOR_PORTRAIT_REQUEST = 10001
}
