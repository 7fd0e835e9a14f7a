/*
 * Stores the portrait-selection settings in shared top-level fields, then starts
 * PhotoSelectorActivity for a result under SELECTOR_PORTRAIT_REQUEST. The fields are written
 * before the launch so that code in the started flow, such as ImgCropUtil.cropForR, reads them. A
 * later call overwrites the values from an earlier one.
 */
package cn.com.dranevex.car.ecology.util.imgselectcrop

import android.app.Activity
import android.content.Intent
import cn.com.dranevex.car.ecology.page.person.PhotoSelectorActivity

/**
 * 选择头像工具类
 */
object PhotoSelectUtils {
    /**
     * 跳转到头像选择页面
     */
    fun selectPortrait(activity: Activity, cropEnabled: Boolean, cropWidth: Int, cropHeight: Int, ratioWidth: Int, ratioHeight: Int, photoSource: Int) {
        mCropWidth = cropWidth
        mCropHeight = cropHeight
        mRatioWidth = ratioWidth
        mRatioHeight = ratioHeight
        mCropEnabled = cropEnabled
        mPhotoSource = photoSource
        val intent = Intent(activity, PhotoSelectorActivity::class.java)
        activity.startActivityForResult(intent, Constants.SELECTOR_PORTRAIT_REQUEST)
    }

}
