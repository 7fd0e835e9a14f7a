/*
 * Follows the upload of a compressed video. Progress is shown on the picker. On success the
 * compressed file is deleted and the result is bound to the slot through bindServer, using the
 * reduce callback's fields and the value held in its IntRef at that moment.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.com.dranevex.car.ecology.imginput.imageframe.VideoUtils
import cn.brivetec.component.uploadimg.MLUploadModel
import unnamed.UploadApi
import unnamed.UploadError

class UploadVideoSuccessCallback(private val callback: UploadVideoReduceCallback, private val filepath: String) : UploadApi.UploadCallback<MLUploadModel, MLUploadModel>() {
    override fun onSuccess(item: MLUploadModel?) {
        // A null result skips both the file deletion and the binding.
        if (item == null) return
        VideoUtils.deleteFile(filepath)
        with(callback) {
            imageListView.bindServer(index.element, groupIndex, itemIndex, item, pickerView, flag)
        }
    }

    override fun onItemProgress(item: MLUploadModel, total: Long, curr: Long) {
        super.onItemProgress(item, total, curr)
        // For example, 512 of 2048 bytes gives 25, shown as 25%; at 100 the hint is left as it
        // was.
        val progress = (curr * 100 / total).toInt()
        if (progress < 100) {
            callback.pickerView.setSetRoundShade(true)
            callback.pickerView.setHintText("上传中\n${progress}%")
        }

    }

    override fun onError(error: UploadError?, message: String?) {
        callback.pickerView.onUploadFailed()
    }

}
