/*
 * Pairs an activity result code with the crop output uri. isSuccess accepts RESULT_OK or
 * RESULT_FIRST_USER, so a result built without a code counts as cancelled.
 */
package cn.com.dranevex.car.ecology.util.imgselectcrop

import android.app.Activity
import android.net.Uri

class CropResult (
    private val resultCode: Int = Activity.RESULT_CANCELED,
    val uri: Uri?
) {
    /**
     * 裁剪成功
     */
    fun isSuccess(): Boolean {
        return resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER
    }
}
