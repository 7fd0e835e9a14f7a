/*
 * Shows a delete-failed message on the given picker when a delete request fails, without needing a
 * click listener or dialog.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.brivetec.moon.imagepicker.view.MNPickerView
import com.brivetec.moon.sdk.common.BaseException

class UnBindServerWithOutDialogFailCallback(private val pickerView: MNPickerView) : Function1<BaseException, Unit> {
    override operator fun invoke(it: BaseException) {
        pickerView.setFailed("删除\n失败")
    }

}
