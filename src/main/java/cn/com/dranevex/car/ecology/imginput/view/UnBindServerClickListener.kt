/*
 * Handles the click that removes one image slot, chosen from a confirm dialog. Items without an
 * imgKey are cleared locally. Otherwise a delete request is posted, and the success, error and
 * change callbacks finish the job using this listener's fields. The dialog is dismissed at once in
 * both cases, before any reply arrives.
 */
package cn.com.dranevex.car.ecology.imginput.view

import android.view.View
import cn.brivetec.moon.imagepicker.view.MNPickerView
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.ui.dialog.widget.MNDialog

class UnBindServerClickListener(val imageListView: DynamicImageListView, val groupIndex: Int, val itemIndex: Int, val pickerView: MNPickerView, val dialog: MNDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        imageListView.modelListChangeCallBack?.invoke(true)
        // No imgKey means nothing was bound on the server, so the slot is reset without a request;
        // groupIndex and itemIndex must be valid indices into changeModelList.
        if (imageListView.changeModelList[groupIndex].imgList[itemIndex].imgKey.isNullOrEmpty()) {
            imageListView.changeModelList[groupIndex].imgList[itemIndex].completed = false
            imageListView.changeModelList[groupIndex].imgList[itemIndex].url = ""
            imageListView.changeModelList[groupIndex].imgList[itemIndex].setImgPath(null)
            imageListView.fillImage(pickerView, imageListView.changeModelList[groupIndex].imgList[itemIndex].url)
            pickerView.setCancel(true)
            pickerView.setHasCancel(false)
            pickerView.setCanOperate(false)
            pickerView.setSetRoundShade(false)
            pickerView.setHintText("")
        } else {
            val get = DelImgParam()
            get.addPathParam(imageListView.appCode)
            get.addPathParam(imageListView.changeModelList[groupIndex].imgList[itemIndex].imgKey ?: "")
            Sdk.http().post(get, UnBindServerSuccessCallback(this), UnBindServerErrorCallback(this), { UnBindServerChangeCallback(this).invoke(true) })
        }

        dialog.dismiss()
    }

}
