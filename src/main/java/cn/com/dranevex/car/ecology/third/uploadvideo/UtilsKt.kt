/*
 * Opens the image picker on the given tab and passes each title-list change to the optional
 * callback, which is set up before launch.
 */
package cn.com.dranevex.car.ecology.third.uploadvideo

import android.content.Context
import cn.brivetec.moon.imagepicker.ibean.IImageTitleBean
import unnamed.ImagePicker
import unnamed.ImagePickerLauncher
import unnamed.ImageTitleListener

fun Context.videoPickForSingleMain(
        tabPosition: Int = 0, titleBeanList: List<IImageTitleBean>,
        callback: ((List<IImageTitleBean>) -> Unit)? = null
) {
    // Assigning here replaces any listener the picker instance held before, so only the latest
    // caller's callback gets changes.
    ImagePicker.instance().imageTitleListener = object : ImageTitleListener {
        override fun onImageTitleListChangeListener(list: List<IImageTitleBean>) {
            callback?.invoke(list)
        }
    }
    ImagePickerLauncher.launch(this, titleBeanList, tabPosition, -1)
}
