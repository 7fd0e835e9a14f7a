/*
 * Receives the result of compressing a video. On success it uploads the compressed file and hands
 * its own fields to the upload callback. On failure it shows a hint on the picker, and
 * cancellation does nothing.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.com.dranevex.car.ecology.imginput.imageframe.VideoUtils
import cn.brivetec.moon.imagepicker.view.MNPickerView
import kotlin.jvm.internal.Ref
import unnamed.ImageUploader

class UploadVideoReduceCallback(val imageListView: DynamicImageListView, val index: Ref.IntRef, val groupIndex: Int, val itemIndex: Int, val pickerView: MNPickerView, val flag: Boolean) : VideoUtils.VideoReduceCallBack {
    override fun onSuccess(filepath: String) {
        ImageUploader.upload(filepath, UploadVideoSuccessCallback(this, filepath))
    }

    override fun onFailed() {
        pickerView.setHintText("压缩\n失败")
    }

    override fun onCanceled() {
    }
}
