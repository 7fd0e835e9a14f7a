/*
 * Handles a tap on one item of a DynamicImageListView, found by group and child position. It uses
 * the item's type, url, count and the edit flag to choose one action: retry processing, preview,
 * pick a video, open a multi-image viewer or open a picker screen. All item state is read from and
 * written back into listView.changeModelList, which is also passed whole to the launched
 * activities. Before opening a viewer or picker it assigns the ImagePicker singleton's
 * imageNewChangeListener, so results reach whichever listener was assigned last. The anonymous
 * listener maps each returned group and child onto the same positions in changeModelList, then
 * updates paths and unbinds, uploads or redraws through listView.
 */
package cn.com.dranevex.car.ecology.imginput.view

import android.content.Intent
import android.util.Log
import android.view.View

import cn.com.dranevex.car.ecology.imginput.ImageShowActivity
import cn.com.dranevex.car.ecology.imginput.model.ImgChildItemModel
import cn.com.dranevex.car.ecology.imginput.model.UpImgListItem
import cn.com.dranevex.car.ecology.third.track.trackEvent
import cn.com.dranevex.car.ecology.third.uploadvideo.videoPickForSingleMain
import cn.brivetec.moon.imagepicker.ibean.impl.PickerTitleBean
import cn.brivetec.moon.imagepicker.iconfig.ImageNewChangeListener
import cn.brivetec.moon.imagepicker.kotlinextension.photoPreviewNoStatusBar
import cn.brivetec.moon.imagepicker.newchoose.activity.MNManyFragmentActivity
import cn.brivetec.moon.imagepicker.newchoose.fragment.IGroupModel
import cn.brivetec.moon.imagepicker.view.MNPickerView

import java.io.Serializable

import unnamed.ImagePicker

/**
 * @Description: fillItemView 点击事件监听
 */
class FillItemViewClickListener constructor(listView: DynamicImageListView,
                                            groupPosition: Int, childPosition: Int,
                                            pickerView: MNPickerView, isForceNoEdit: Boolean, imgChildItemModel: ImgChildItemModel?) : View.OnClickListener {
    /**
     * Copies of the constructor arguments. The two positions index listView.changeModelList on
     * every click, so they must stay valid if that list is reordered or shrunk.
     */
    internal var listView: DynamicImageListView
    internal var groupPosition: Int = 0
    internal var childPosition: Int = 0
    internal var pickerView: MNPickerView
    internal var forceNoEdit: Boolean = false
    internal var imgChildItemModel: ImgChildItemModel? = null

    init {
        this.listView = listView
        this.groupPosition = groupPosition
        this.childPosition = childPosition
        this.pickerView = pickerView
        this.forceNoEdit = isForceNoEdit
        this.imgChildItemModel = imgChildItemModel
    }

    override fun onClick(v: View?) {
        // Looked up at click time rather than at construction, so it reflects the current model;
        // it throws if either position is out of range.
        val imgCreditModel = listView.changeModelList[groupPosition].imgList[childPosition]
        // When the picker view reports a pending upload, both branches call compressVideo for this
        // item, so a click retries processing and none of the preview or picker logic below runs.
        if (pickerView.needsUpload()) {
            if (DynamicImageListView.videoTypeTag == imgCreditModel.type) {
                listView.compressVideo(groupPosition, childPosition, pickerView, forceNoEdit)
            } else {
                listView.compressVideo(groupPosition, childPosition, pickerView, forceNoEdit)
            }
        } else {
            listView.progress = 0
            Log.e(listView.tag, "groupPosition:" + groupPosition + ",  childPosition:" + childPosition)
            // checkPosition becomes the item's index among all items of all groups flattened in
            // order. For example, with groups of sizes 2 and 3 and a click on group 1, child 1,
            // tempIndex runs 0,1 then 2,3, so checkPosition is 3.
            var checkPosition = 0
            var tempIndex = -1
            loop@ for ((a, imgSingGroupModel) in listView.changeModelList.withIndex()) {
                for ((b, model) in imgSingGroupModel.imgList.withIndex()) {
                    tempIndex++
                    if (a == groupPosition && b == childPosition) {
                        checkPosition = tempIndex
                        break@loop
                    }
                }
            }
            //视频：有url时预览，无url时选择视频
            if (DynamicImageListView.videoTypeTag == imgCreditModel.type) {
                // A video with a url is previewed; one without a url falls through to the picker
                // check below.
                if (!imgCreditModel.url.isNullOrEmpty()) {
                    ImagePicker.getInstance().imageLoader.previewVideo(listView.context, imgCreditModel.url)
                }
            }
            // Only an editable video item without a url opens the single video picker. It is
            // seeded with one bean carrying the item's current size and path, and the result
            // arrives through FillItemViewImageHandler, which holds this listener.
            if (DynamicImageListView.videoTypeTag == imgCreditModel.type && (imgCreditModel.url.isNullOrEmpty() && !forceNoEdit)) {
                val beanList = ArrayList<PickerTitleBean>()
                val pickerTitleBean = imgCreditModel.getPickerTitleBean()
                pickerTitleBean.setImgSize(imgCreditModel.imgSize)
                pickerTitleBean.setImgPath(imgCreditModel.imgPath)
                beanList.add(pickerTitleBean)
                listView.mContext.videoPickForSingleMain(0, beanList, FillItemViewImageHandler(this))
            }
            if (DynamicImageListView.imgTypeTag == imgCreditModel.type && (!imgCreditModel.url.isNullOrEmpty() && imgCreditModel.count == 1)) {
                // The tracking chain uses safe calls, so a null event skips adding the extra
                // fields.
                trackEvent("photo_upload_click_view_big_picture")?.put("order_id", listView.appCode)?.put("order_step", listView.step)?.put("group_label", listView.changeModelList[groupPosition].name)

                val beanList = ArrayList<PickerTitleBean>()
                // Shadows the outer checkPosition. Here only single images with a url are counted,
                // so the index matches positions in beanList. For example, group 0 holding [url,
                // no url] and group 1 holding a clicked [url] gives checkPosition 1 in a two-item
                // list.
                var checkPosition = 0
                var tempIndex = -1
                (listView.changeModelList).forEachIndexed { a, imgSingGroupModel ->
                    imgSingGroupModel.imgList.forEachIndexed { b, model ->
                        if (!model.url.isNullOrEmpty() && model.count == 1) {
                            tempIndex++
                            if (a == groupPosition && b == childPosition) {
                                checkPosition = tempIndex
                            }
                            val pickerBean = PickerTitleBean()
                            pickerBean.setImgPath(model.url)
                            pickerBean.setTitle(model.name)
                            beanList.add(pickerBean)
                            Log.d(listView.tag, "图片的url：" + model.url)
                        }
                    }
                }
                listView.mContext.photoPreviewNoStatusBar(beanList, checkPosition)
            }
            // Multi-image items with a url open ImageShowActivity. The change listener is assigned
            // first so edits made there report back through this listener, and checkPosition here
            // is the outer flattened index.
            if (DynamicImageListView.imgTypeTag == imgCreditModel.type && (!imgCreditModel.url.isNullOrEmpty() && imgCreditModel.count > 1)) {
                if (!forceNoEdit) {
                    //图片多选预览
                    listView.pageFragment
                }
                ImagePicker.getInstance().imageNewChangeListener = FillItemViewImageChangeListener(this)
                val intent = Intent(listView.context, ImageShowActivity::class.java)
                // Casting a null imgChildItemModel to the non-null Serializable type throws, so
                // this path needs a non-null model.
                intent.putExtra("imgChildItemModel", imgChildItemModel as Serializable)
                intent.putExtra("applyCode", listView.appCode)
                intent.putExtra("groupPosition", groupPosition)
                intent.putExtra("childPosition", childPosition)
                intent.putExtra("isForceNoEdit", this.forceNoEdit)
                intent.putExtra("modelList", listView.changeModelList as Serializable)
                intent.putExtra("checkPosition", checkPosition)
                intent.putExtra("appCode", listView.appCode)
                intent.putExtra("step", listView.step)
                listView.context.startActivity(intent)
            }
            // Read-only image items without a url do nothing, while editable ones open the
            // multi-group picker.
            if (DynamicImageListView.imgTypeTag == imgCreditModel.type && imgCreditModel.url.isNullOrEmpty() && forceNoEdit) {
                //不可编辑且没有图片时不做处理
            } else if (DynamicImageListView.imgTypeTag == imgCreditModel.type && imgCreditModel.url.isNullOrEmpty() && !forceNoEdit) {
                //开启图片选择
                listView.pageFragment
                // Replaces any listener assigned earlier on the ImagePicker singleton, so only the
                // latest such click receives picker results.
                ImagePicker.getInstance().imageNewChangeListener = object : ImageNewChangeListener {

                    override fun onImageListChangeListener(groupList: List<IGroupModel>) {
                        Log.d(listView.tag, "测试list：" + groupList.toString() + "\ngroupList长度：" + groupList.size)
                        // These loop variables shadow the fields. Positions come from the returned
                        // groups and index changeModelList directly, so the returned list must
                        // match its group and child layout or indexing throws.
                        for ((groupPosition, mNMDrawableGroupModel) in groupList.withIndex()) {
                            for ((childPosition, model) in mNMDrawableGroupModel.imageList.withIndex()) {
                                val imgPickerCreditModel = listView.changeModelList[groupPosition].imgList[childPosition]
                                val putType = model.putType
                                // putType is copied before the video check, so video items receive
                                // it too even though they are skipped afterwards.
                                imgPickerCreditModel.putType = putType
                                val localImgCreditModel = listView.changeModelList[groupPosition].imgList[childPosition]
                                //视频项不在此处理
                                if (DynamicImageListView.videoTypeTag == localImgCreditModel.type) {
                                    continue
                                }
                                val pickerImgPath = model.imgPath

                                val pickerUrl = model.url
                                val localImgPath = localImgCreditModel.imgPath
                                if (localImgCreditModel.count == 1) {

                                    //单张，并且图片已经更变的状态
                                    if (pickerImgPath != localImgPath) {
                                        localImgCreditModel.imgPath = pickerImgPath
                                        if (!pickerUrl.isNullOrEmpty()) {
                                            Log.d("解绑捆绑", "groupPosition:$groupPosition;childPosition$childPosition")
                                            // The !! throws if notifyItemChanged returns null or
                                            // its pickerView is null.
                                            listView.unBindServerWithOutDialog(listView.notifyItemChanged(groupPosition, childPosition)?.pickerView!!, groupPosition, childPosition)
                                            listView.compressVideo(groupPosition, childPosition, listView.notifyItemChanged(groupPosition, childPosition)?.pickerView!!, forceNoEdit)
                                        } else {
                                            listView.notifyItemChanged(groupPosition, childPosition, localImgCreditModel, this@FillItemViewClickListener.forceNoEdit)
                                        }
                                        //手动删除最后一张url
                                    } else if (pickerImgPath.isNullOrEmpty() && pickerUrl.isNullOrEmpty()) {
                                        // This branch is reached only when the two paths are
                                        // equal, so both values being empty means the image was
                                        // removed; it is unbound, then the item is refreshed.
                                        Log.d(listView.tag, "解绑，如果都为空的话开始解绑")
                                        listView.unBindServerWithOutDialog(listView.notifyItemChanged(groupPosition, childPosition)?.pickerView!!, groupPosition, childPosition)
                                        listView.notifyItemChanged(groupPosition, childPosition, localImgCreditModel, this@FillItemViewClickListener.forceNoEdit)
                                    }
                                } else {
                                    Log.d(listView.tag, "回传list：" + model.iBeanList.toString())
                                    Log.d(listView.tag, "groupPosition:$groupPosition,childPosition:$childPosition")
                                    val iBeanList = model.iBeanList
                                    Log.d(listView.tag, "iBeanList:" + iBeanList.toString())
                                    val uploadList = mutableListOf<UpImgListItem>()
                                    // Each bean with a local path but no url is queued for upload
                                    // with its putType. A bean whose imgSize is -1 is unbound from
                                    // the server using this listener's own imgChildItemModel,
                                    // which must then be non-null.
                                    iBeanList.forEachIndexed { index, iImageBean ->
                                        val imgPath = iImageBean.imgPath
                                        val url = iImageBean.url
                                        if (!imgPath.isNullOrEmpty() && url.isNullOrEmpty()) {
                                            uploadList.add(UpImgListItem(imgPath, iImageBean.putType))
                                        }
                                        if (iImageBean.imgSize == -1L) {
                                            listView.unBindServerWithOutDialog(iImageBean, imgChildItemModel!!, groupPosition, childPosition, listView.notifyItemChanged(groupPosition, childPosition)?.pickerView!!)
                                        }
                                    }
                                    //1.图片多选，网络图有空但是重新选择了本地图
                                    //2.图片多选，全部网络，不需要拷贝，只记录网络图
                                    //3.先解绑再上传，顺序固定
                                    val itemPickerView = listView.notifyItemChanged(groupPosition, childPosition)?.pickerView!!
                                    // A non-empty queue goes to the upload overload of
                                    // notifyItemChanged; otherwise getPicCount recounts from the
                                    // item as it stands.
                                    if (!uploadList.isNullOrEmpty()) {
                                        Log.d(listView.tag, "uploadList" + uploadList.toString() + "长度：" + uploadList.size + "groupPosition:$groupPosition;childPosition:$childPosition")
                                        listView.notifyItemChanged(groupPosition, childPosition, localImgCreditModel, uploadList, forceNoEdit)
                                    } else {
                                        //不需要拷贝，无需进行本地结果图保存，直接本地路径合集
                                        listView.getPicCount(localImgCreditModel, groupPosition, childPosition, itemPickerView)
                                    }
                                    // An empty bean list clears the thumbnail, and also the url
                                    // when no local path remains; otherwise the view switches to
                                    // multi-image display.
                                    if (iBeanList.size == 0) {
                                        if (localImgPath.isNullOrEmpty()) {
                                            localImgCreditModel.url = ""
                                        }
                                        listView.fillImage(itemPickerView, "")
                                    } else {
                                        itemPickerView.setMultiImg(true)
                                    }

                                }
                            }
                        }
                    }
                }

                // Started only after the listener is assigned, so picker results can reach it. It
                // carries the whole model list and the flattened checkPosition.
                val intent = Intent(listView.mContext, MNManyFragmentActivity::class.java)
                intent.putExtra("modelList", listView.changeModelList as Serializable)
                intent.putExtra("checkPosition", checkPosition)
                intent.putExtra("appCode", listView.appCode)
                intent.putExtra("step", listView.step)
                listView.mContext.startActivity(intent)
            }
        }
    }
}
