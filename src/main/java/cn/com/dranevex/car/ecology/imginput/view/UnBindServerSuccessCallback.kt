/*
 * Resets the slot addressed by the listener's group and item indices after the server confirms the
 * deletion, then returns the picker to its empty look. The model's url, imgPath and completed flag
 * are cleared before fillImage is called, so the fallback branch passes an empty url.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.com.dranevex.car.ecology.R
import com.brivetec.moon.sdk.log.LogUtil

class UnBindServerSuccessCallback(private val listener: UnBindServerClickListener) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        listener.imageListView.changeModelList[listener.groupIndex].imgList[listener.itemIndex].completed = false
        listener.imageListView.changeModelList[listener.groupIndex].imgList[listener.itemIndex].url = ""
        listener.imageListView.changeModelList[listener.groupIndex].imgList[listener.itemIndex].setImgPath(null)
        // putType is reset to "0" only on this server path; the local-only clear in the click
        // listener leaves it as it was.
        listener.imageListView.changeModelList[listener.groupIndex].imgList[listener.itemIndex].putType = "0"
        // A sample image url, when present, is shown as a placeholder; otherwise fillImage gets
        // the now-empty url.
        if (!listener.imageListView.changeModelList[listener.groupIndex].imgList[listener.itemIndex].sampleImgUrl.isNullOrEmpty()) {
            listener.imageListView.fillImage(listener.pickerView, listener.imageListView.changeModelList[listener.groupIndex].imgList[listener.itemIndex].sampleImgUrl)
        } else {
            listener.imageListView.fillImage(listener.pickerView, listener.imageListView.changeModelList[listener.groupIndex].imgList[listener.itemIndex].url)
        }
        listener.pickerView.setCancel(true)
        listener.pickerView.setHasCancel(false)
        listener.pickerView.setCanOperate(false)
        listener.pickerView.setSetRoundShade(false)
        listener.pickerView.setHintText("")
        LogUtil.e("解绑成功：$it")
        listener.pickerView.setVideo(false)
        // Video items, matched by type against DynamicImageListView.videoTypeTag, get the dark
        // background, and all others get the gray one.
        if (DynamicImageListView.videoTypeTag == listener.imageListView.changeModelList[listener.groupIndex].imgList[listener.itemIndex].type) {
            listener.pickerView.setBackgroundResource(R.drawable.bg_black_r4_1)
        } else {
            listener.pickerView.setBackgroundResource(R.drawable.bg_gray_r4)
        }
    }

}
