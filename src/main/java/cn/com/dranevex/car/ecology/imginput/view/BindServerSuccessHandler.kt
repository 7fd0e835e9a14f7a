/*
 * Applies the server's bind result to the item at groupPosition/childPosition in the view's
 * changeModelList, then sets the picker cell to show the bound image or video, or a failed state.
 * Each call lowers the view's shared progress counter, so each call must follow an earlier
 * increment. A success toast is shown once that counter reaches zero. Completed items get one of
 * two setups, chosen by isShowCancel: a cancel control with an unbind listener, or a multi-image
 * count.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.com.dranevex.car.ecology.imginput.model.ImgChildItemModel
import cn.brivetec.component.uploadimg.MLUploadModel
import cn.brivetec.moon.imagepicker.ibean.IImageBean
import cn.brivetec.moon.imagepicker.ibean.impl.ImageBean
import cn.brivetec.moon.imagepicker.view.MNPickerView
import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.sdk.log.LogUtil

internal class BindServerSuccessHandler(
    val view: DynamicImageListView,
    val pickerView: MNPickerView,
    val groupPosition: Int,
    val childPosition: Int,
    private val result: MLUploadModel,
    private val isShowCancel: Boolean,
    private val isForceNoEdit: Boolean
) : Function1<List<ImgChildItemModel>, Unit> {


    override fun invoke(modelList: List<ImgChildItemModel>) {
        // Each finished bind lowers the pending count, which is checked again at the end.
        view.progress -= 1
        pickerView.finishLoading()
        // Only the first returned model is used, and an empty list throws here.
        val imgChildItemModel = modelList[0]
        val imgChildItemModelTemp = view.changeModelList[groupPosition].imgList[childPosition]
        // For a multi-image item, this keeps the existing beans that have a url or a local path,
        // drops empty placeholders and appends a new bean for the uploaded file. For example,
        // [a(url), empty, b(path)] becomes [a, b, new].
        if (imgChildItemModelTemp.count > 1) {
            val imgListReal = mutableListOf<IImageBean>()
            imgChildItemModelTemp.iBeanList.forEach {
                if (!it.url.isNullOrEmpty() || !it.imgPath.isNullOrEmpty()) {
                    imgListReal.add(it)
                }
            }
            val imgView = ImageBean()
            imgView.url = imgChildItemModel.url
            imgView.setImgPath(result.getUploadFilePath())
            imgListReal.add(imgView)
            imgChildItemModelTemp.iBeanList.clear()
            imgChildItemModelTemp.iBeanList.addAll(imgListReal)
        } else {
            // A single-image item only records the uploaded file's local path.
            view.changeModelList[groupPosition].imgList[childPosition].setImgPath(result.getUploadFilePath())
        }
        view.changeModelList[groupPosition].imgList[childPosition].id = imgChildItemModel.id
        view.changeModelList[groupPosition].imgList[childPosition].url = imgChildItemModel.url
        view.changeModelList[groupPosition].imgList[childPosition].imgKey = imgChildItemModel.imgKey
        view.changeModelList[groupPosition].imgList[childPosition].completed = imgChildItemModel.completed
        // The image is shown only for a completed bind. Otherwise the cell is marked failed, even
        // though the model fields above were already overwritten.
        if (imgChildItemModel.completed) {
            if (isShowCancel) {
                pickerView.setCancel(true)
                pickerView.setHasCancel(!isForceNoEdit)
                pickerView.setCanOperate(!isForceNoEdit)
                // Clears the shade, hint and round shade so the loaded image is shown plainly.
                pickerView.setShadeColor(0)
                pickerView.setHintText("")
                pickerView.setSetRoundShade(false)
                pickerView.setOnOperateListener(BindServerSuccessStatusListener(this))
            } else {
                pickerView.setShadeColor(0)
                pickerView.setHintText("")
                pickerView.setSetRoundShade(false)
                // The multi-image flag is set first, then cleared again when the server's count is
                // one or less.
                pickerView.setMultiImg(true)
                if (imgChildItemModel.count > 1) {
                    view.getPicCount(imgChildItemModel, groupPosition, childPosition, pickerView)
                } else {
                    pickerView.setMultiImg(false)
                }
            }
            view.fillImage(pickerView, imgChildItemModel.url)
            //视频
            if (DynamicImageListView.videoTypeTag == view.changeModelList[groupPosition].imgList[childPosition].type) {
                pickerView.setVideo(true)
                // A negative imgSize skips the duration label. For videos, imgSize is passed to
                // formatDuration.
                if (imgChildItemModel.imgSize >= 0) {
                    pickerView.setVideoLength(view.formatDuration(imgChildItemModel.imgSize))
                }
            } else {
                pickerView.setVideo(false)
            }
        } else {
            pickerView.showFailed()
        }
        LogUtil.e("绑定成功：$modelList")
        // When the counter reaches zero, the success toast is shown.
        if (view.progress == 0) {
            for (item in view.changeModelList) {
                for (imgModel in item.imgList) {
                    if (!imgModel.url.isNullOrEmpty()) {
                        continue
                    }
                }
            }
            ToastUtil.show("上传成功")

        }
    }
}
