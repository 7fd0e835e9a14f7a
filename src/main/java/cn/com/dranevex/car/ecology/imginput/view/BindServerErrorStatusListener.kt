/*
 * When the failed cell's operate control is used, this asks the list view to unbind the item at
 * the handler's group and child positions.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.brivetec.moon.imagepicker.view.MNPickerView

internal class BindServerErrorStatusListener(
    private val handler: BindServerErrorHandler
) : MNPickerView.OnOperateListener {

    override fun OnStatusListener() {
        handler.view.unBindServer(handler.groupPosition, handler.childPosition, handler.pickerView)
    }
}
