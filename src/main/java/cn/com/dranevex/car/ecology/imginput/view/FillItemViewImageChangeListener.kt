/*
 * Syncs the view's changeModelList with the image picker's edited group list and starts uploads or
 * unbinds as needed. Groups and images are matched to changeModelList by index, so both lists must
 * have the same shape. Video items only take the new putType and are otherwise skipped.
 * Single-image items compare the new local path with the stored one. Multi-image items queue
 * entries that are not yet uploaded and unbind entries marked with imgSize -1.
 */
package cn.com.dranevex.car.ecology.imginput.view

import android.util.Log
import cn.com.dranevex.car.ecology.imginput.model.UpImgListItem
import cn.brivetec.moon.imagepicker.iconfig.ImageNewChangeListener
import cn.brivetec.moon.imagepicker.newchoose.fragment.IGroupModel

internal class FillItemViewImageChangeListener(
        private val handler: FillItemViewClickListener
) : ImageNewChangeListener {

    override fun onImageListChangeListener(groupList: List<IGroupModel>) {
        Log.d(handler.listView.tag, "测试list：${groupList.toString()}\ngroupList长度：${groupList.size}")
        groupList.forEachIndexed { groupIndex, iGroupModel ->
            iGroupModel.imageList.forEachIndexed { imgIndex, iImageBean ->
                val imgListTemp = handler.listView.changeModelList[groupIndex].imgList
                imgListTemp[imgIndex].putType = iImageBean.putType
                if (DynamicImageListView.videoTypeTag == imgListTemp[imgIndex].type) {
                    // Returns from this image's lambda only and moves on to the next image.
                    return@forEachIndexed
                }
                val imgPath: String? = iImageBean.imgPath
                val savePath: String? = iImageBean.url
                val imgReal: String? = imgListTemp[imgIndex].imgPath
                val count = imgListTemp[imgIndex].count
                // A count of 1 is a single-image slot, and any other count takes the multi-image
                // branch.
                if (count == 1) {
                    if (imgPath != imgReal) {
                        imgListTemp[imgIndex].setImgPath(imgPath)
                        // A changed path with no url means nothing was bound yet, so the item is
                        // just refreshed. With a url, the old bind is dropped first and then the
                        // new file is compressed and uploaded.
                        if (savePath.isNullOrEmpty()) {
                            handler.listView.notifyItemChanged(groupIndex, imgIndex, imgListTemp[imgIndex], handler.forceNoEdit)
                        } else {
                            //解绑，上传新文件
                            Log.d("解绑捆绑", "groupPosition:$groupIndex;childPosition$imgIndex")
                            // The two-argument notifyItemChanged is used here to get the cell's
                            // pickerView.
                            handler.listView.unBindServerWithOutDialog(handler.listView.notifyItemChanged(groupIndex, imgIndex)?.pickerView!!, groupIndex, imgIndex)
                            handler.listView.compressVideo(groupIndex, imgIndex, handler.listView.notifyItemChanged(groupIndex, imgIndex)?.pickerView!!, handler.forceNoEdit)
                        }
                    } else if (imgPath.isNullOrEmpty()) {
                        if (savePath.isNullOrEmpty()) {
                            handler.listView.unBindServerWithOutDialog(handler.listView.notifyItemChanged(groupIndex, imgIndex)?.pickerView!!, groupIndex, imgIndex)
                            //移除数据
                            handler.listView.notifyItemChanged(groupIndex, imgIndex, imgListTemp[imgIndex], handler.forceNoEdit)
                        }
                    }
                } else {
                    Log.d(handler.listView.tag, "回传list：${iImageBean.iBeanList.toString()}")
                    val imgList = iImageBean.iBeanList
                    Log.d(handler.listView.tag, "iBeanList:${imgList.toString()}")
                    val upImgList = mutableListOf<UpImgListItem>()
                    imgList.forEachIndexed { index, imgItem ->
                        val imgPathTemp = imgItem.imgPath
                        val savePathTemp = imgItem.url
                        // Only entries with a local path but no url still need uploading. For
                        // example, [{path p, url u}, {path q, no url}] queues only q.
                        if (!imgPathTemp.isNullOrEmpty() && savePathTemp.isNullOrEmpty()) {
                            upImgList.add(UpImgListItem(imgPathTemp, imgItem.putType))
                        }
                        // An imgSize of -1 marks an entry to be unbound from the server for this
                        // item.
                        if (imgItem.imgSize == -1L) {
                            handler.listView.unBindServerWithOutDialog(imgItem, handler.imgChildItemModel!!, groupIndex, imgIndex, handler.listView.notifyItemChanged(groupIndex, imgIndex)?.pickerView!!)
                        }
                    }
                    val itemPickerView = handler.listView.notifyItemChanged(groupIndex, imgIndex)?.pickerView!!
                    // New files trigger an upload. Otherwise only the count shown on the cell is
                    // refreshed.
                    if (!upImgList.isNullOrEmpty()) {
                        //上传图片
                        handler.listView.notifyItemChanged(groupIndex, imgIndex, imgListTemp[imgIndex], upImgList, handler.forceNoEdit)
                    } else {
                        handler.listView.getPicCount(imgListTemp[imgIndex], groupIndex, imgIndex, itemPickerView)
                    }
                    // An empty list clears the cell image. The stored url is blanked as well only
                    // when there is no local path.
                    if (imgList.size == 0) {
                        if (imgReal.isNullOrEmpty()) {
                            imgListTemp[imgIndex].url = ""
                            handler.listView.fillImage(itemPickerView, "")
                            //移除数据
                        } else {
                            handler.listView.fillImage(itemPickerView, "")
                        }
                    } else {
                        itemPickerView.setMultiImg(true)
                    }
                }
            }
        }
    }
}
