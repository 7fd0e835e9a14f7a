/*
 * Handles a failed server bind for one picker cell by marking it failed. When cancelling is
 * allowed, it turns on the cancel control and adds a listener that unbinds the item at the same
 * group and child position.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.brivetec.moon.imagepicker.view.MNPickerView
import com.brivetec.moon.sdk.common.BaseException

internal class BindServerErrorHandler(
    val view: DynamicImageListView,
    val pickerView: MNPickerView,
    private val isShowCancel: Boolean,
    private val isForceNoEdit: Boolean,
    val groupPosition: Int,
    val childPosition: Int
) : Function1<BaseException, Unit> {

    override fun invoke(exception: BaseException) {
        pickerView.showFailed()
        if (isShowCancel) {
            pickerView.setCancel(true)
            pickerView.setHasCancel(!isForceNoEdit)
            pickerView.setCanOperate(!isForceNoEdit)
            pickerView.setOnOperateListener(BindServerErrorStatusListener(this))
        }
    }
}
