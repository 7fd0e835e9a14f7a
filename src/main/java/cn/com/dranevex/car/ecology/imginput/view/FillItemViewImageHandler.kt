/*
 * Takes the first bean of a non-empty picker result, stores its local path on the item at the
 * handler's positions, and starts compression and upload for that cell. Any extra beans are
 * ignored.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.brivetec.moon.imagepicker.ibean.IImageTitleBean

internal class FillItemViewImageHandler(
    private val handler: FillItemViewClickListener
) : Function1<List<IImageTitleBean>, Unit> {

    override fun invoke(titleBeanList: List<IImageTitleBean>) {
        if (titleBeanList.isNotEmpty()) {
            if (titleBeanList.size >= 1) {
                handler.listView.changeModelList[handler.groupPosition].imgList[handler.childPosition].setImgPath(titleBeanList[0].imgPath)
                handler.listView.compressVideo(handler.groupPosition, handler.childPosition, handler.pickerView,handler.forceNoEdit)
            }
        }
    }
}
