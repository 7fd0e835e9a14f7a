/*
 * Extension functions on ImageChildListAdapter that handle multi-select taps on a grid item:
 * adding a selection, removing one after a confirmation dialog, and replacing an earlier selection
 * held in a group list. Each path sets bean.putType to "0" and calls onItemClickListenerInner with
 * true when adding or false when removing. It then updates the shared ImagePicker selectedImages
 * list and redraws the holder's check icon and overlay. The listener always runs before
 * selectedImages changes. The replace paths first clear at most one entry of mulImageList, then
 * add the new bean.
 */
package cn.brivetec.moon.imagepicker.newchoose.fragment

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.third.track.trackEvent
import cn.brivetec.moon.imagepicker.ibean.IImageBean

import com.brivetec.moon.ui.dialog.widget.MNDialog

import unnamed.ImagePicker

fun ImageChildListAdapter.itemChooseMutiAddClick(view: View, rightPosition: Int,bean: IImageBean,holder: ImageChildListAdapter.ImageListHolder) {
        // Does nothing while isShotMark() holds for this adapter, so no tracking, selection or
        // view change happens.
        if (isShotMark()) return
        // The tag is the group name, or an empty string when groupModel or its name is null; if
        // trackEvent returns null, nothing is recorded.
        trackEvent("photo_click_check_instead")?.put("group_label", groupModel?.name?:"")
        bean?.putType = "0"

        // The fourth argument true marks a selection; because this call comes before the add
        // below, the listener sees selectedImages without this bean.
        onItemClickListenerInner.invoke(view,rightPosition,bean,true,false)
        ImagePicker.getInstance().selectedImages.add(bean)

        //选中按钮展示
        holder.ivOperaIcon?.setImageResource(R.drawable.ic_image_list_item_sel_yes)
        // This variant leaves the overlay text as it already was, while itemChooseMutiAddClick2
        // sets it to the group's imgName.
        holder.ivItemImageDesc?.visibility = View.VISIBLE
        holder.tvItemImageBg?.visibility = View.VISIBLE
    }

/**
 * Same steps as itemChooseMutiAddClick, but the overlay is labelled with groupItemModel's imgName.
 */
fun ImageChildListAdapter.itemChooseMutiAddClick2(groupItemModel: IImageBean, view: View, rightPosition: Int,bean: IImageBean,holder: ImageChildListAdapter.ImageListHolder) {
        if (isShotMark()) return
        trackEvent("photo_click_check_instead")?.put("group_label", groupModel?.name?:"")

        bean?.putType = "0"
        onItemClickListenerInner.invoke(view,rightPosition,bean,true,false)
        ImagePicker.getInstance().selectedImages.add(bean)

        //选中按钮展示
        holder.ivOperaIcon?.setImageResource(R.drawable.ic_image_list_item_sel_yes)
        holder.ivItemImageDesc?.visibility = View.VISIBLE
        holder.ivItemImageDesc?.text = groupItemModel?.imgName
        holder.tvItemImageBg?.visibility = View.VISIBLE
    }

/**
 * There is no isShotMark() check here; the non-cancelable dialog only deselects when the confirm
 * button is pressed, and the cancel button just dismisses it.
 */
fun ImageChildListAdapter.itemChooseMutiCancleClick(rightPosition: Int,bean: IImageBean,holder: ImageChildListAdapter.ImageListHolder) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_regist_select_img, null)
        val d = MNDialog(mContext, view).setCancel(false).setGravity(Gravity.CENTER)
        // The prompt reuses the label currently shown on the item's overlay.
        view.findViewById<TextView>(R.id.dialog_regist_select_img_tip).text = "是否取消勾选${holder.ivItemImageDesc?.text}"
        view.findViewById<TextView>(R.id.dialog_regist_select_img_cancle).apply {
            text = "取消"
            setOnClickListener { d.dismiss() }
        }
        view.findViewById<TextView>(R.id.dialog_regist_select_img_sure).apply {
            text = "确定"
            setOnClickListener {
                bean?.putType = "0"

                // The listener receives the confirm button as its view, not the grid item, with
                // false to mark a deselection.
                this@itemChooseMutiCancleClick.onItemClickListenerInner.invoke(it,rightPosition,bean,false,false)
                // Only the first equal occurrence is removed from the shared list.
                ImagePicker.getInstance().selectedImages.remove(bean)

                //取消选中展示
                holder.ivOperaIcon?.setImageResource(R.drawable.ic_image_list_item_sel_no)
                holder.ivItemImageDesc?.visibility = View.GONE
                holder.tvItemImageBg?.visibility = View.GONE
                d.dismiss()
            }
        }
        d.show()

    }

/**
 * Frees a slot in mulImageList for the new bean and then selects it with no confirmation;
 * itemChooseMutiReplaceClick2 does the same after a dialog.
 */
fun ImageChildListAdapter.itemChooseMutiReplaceClick(view: View, mulImageList: MutableList<IImageBean> ,groupItemModel: IImageBean, rightPosition: Int,bean: IImageBean,holder: ImageChildListAdapter.ImageListHolder) {
        if (isShotMark()) return
        trackEvent("photo_click_check_instead")?.put("group_label", groupModel?.name?:"")

        var removeItemBean:IImageBean? = null
        var isLogicRemove = false
        // forEach keeps iterating, but once isLogicRemove is true every later entry is skipped.
        // Example: for [A (empty url, not in selectedImages), B (url set, imgSize 100)], removing
        // A returns false, so A is recorded and the scan goes on to clear B as well.
        mulImageList.forEach { mulItemData ->
            if (!isLogicRemove) {
                if (mulItemData.url.isNullOrEmpty()) {
                    isLogicRemove = ImagePicker.getInstance().selectedImages.remove(mulItemData)
                    // indexOf returns -1 when the entry is not in imageBeanList, and that value is
                    // passed straight to notifyItem.
                    notifyItem(imageBeanList.indexOf(mulItemData))
                    removeItemBean = mulItemData
                } else {
                    // Entries that have a url and imgSize -1 count as already cleared and are
                    // passed over.
                    if (mulItemData.imgSize != -1L) {
                        // Both branches reset imgSize and imgPath; they differ only in whether the
                        // item is notified before or after the reset.
                        if (mulItemData.imgPath.isNullOrEmpty()) {
                            ImagePicker.getInstance().selectedImages.remove(mulItemData)
                            val position = imageBeanList.indexOf(mulItemData)
                            mulItemData.imgSize = -1
                            mulItemData.imgPath = ""
                            notifyItem(position)
                        } else {
                            ImagePicker.getInstance().selectedImages.remove(mulItemData)
                            notifyItem(imageBeanList.indexOf(mulItemData))
                            mulItemData.imgSize = -1
                            mulItemData.imgPath = ""
                        }
                        isLogicRemove = true
                    }
                }
            }
        }
        // Only an entry with an empty url is taken out of the list. Cleared url entries stay, and
        // when no entry was recorded this call removes a null element if one exists.
        mulImageList.remove(removeItemBean)

        bean?.putType = "0"
        onItemClickListenerInner.invoke(view,rightPosition,bean,true,false)
        ImagePicker.getInstance().selectedImages.add(bean)

        //选中按钮展示
        holder.ivOperaIcon?.setImageResource(R.drawable.ic_image_list_item_sel_yes)
        holder.ivItemImageDesc?.visibility = View.VISIBLE
        // The overlay shows the group's name for the newly selected item.
        holder.ivItemImageDesc?.text = groupItemModel?.imgName
        holder.tvItemImageBg?.visibility = View.VISIBLE

    }

/**
 * isShotMark() is checked only when the dialog opens. The scan runs at confirmation time, so it
 * sees mulImageList as it is when the replace button is pressed.
 */
fun ImageChildListAdapter.itemChooseMutiReplaceClick2(mulImageList: MutableList<IImageBean> ,groupItemModel: IImageBean, rightPosition: Int,bean: IImageBean,holder: ImageChildListAdapter.ImageListHolder) {
        if (isShotMark()) return
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_regist_select_img, null)
        val d = MNDialog(mContext, view).setCancel(false).setGravity(Gravity.CENTER)
        // The prompt asks whether to replace the first image of the group named by
        // groupItemModel's imgName.
        view.findViewById<TextView>(R.id.dialog_regist_select_img_tip).text = "是否替换${groupItemModel?.imgName}的第一张图片？"
        view.findViewById<TextView>(R.id.dialog_regist_select_img_cancle).apply {
            text = "取消"
            setOnClickListener { d.dismiss() }
        }
        view.findViewById<TextView>(R.id.dialog_regist_select_img_sure).apply {
            text = "替换"
            setOnClickListener {
                var removeItemBean:IImageBean? = null
                var isLogicRemove = false
                mulImageList.forEach { mulItemData ->
                    if (!isLogicRemove) {
                        if (mulItemData.url.isNullOrEmpty()) {
                            isLogicRemove = ImagePicker.getInstance().selectedImages.remove(mulItemData)
                            this@itemChooseMutiReplaceClick2.notifyItem(this@itemChooseMutiReplaceClick2.imageBeanList.indexOf(mulItemData))
                            removeItemBean = mulItemData
                        } else {
                            if (mulItemData.imgSize != -1L) {
                                if (mulItemData.imgPath.isNullOrEmpty()) {
                                    ImagePicker.getInstance().selectedImages.remove(mulItemData)
                                    val position = this@itemChooseMutiReplaceClick2.imageBeanList.indexOf(mulItemData)
                                    mulItemData.imgSize = -1
                                    mulItemData.imgPath = ""
                                    this@itemChooseMutiReplaceClick2.notifyItem(position)
                                } else {
                                    ImagePicker.getInstance().selectedImages.remove(mulItemData)
                                    this@itemChooseMutiReplaceClick2.notifyItem(this@itemChooseMutiReplaceClick2.imageBeanList.indexOf(mulItemData))
                                    mulItemData.imgSize = -1
                                    mulItemData.imgPath = ""
                                }
                                isLogicRemove = true
                            }
                        }
                    }
                }
                // As in itemChooseMutiReplaceClick, only an entry with an empty url leaves
                // mulImageList.
                mulImageList.remove(removeItemBean)

                bean?.putType = "0"

                // it is the replace button, so the listener gets that view rather than the grid
                // item.
                this@itemChooseMutiReplaceClick2.onItemClickListenerInner.invoke(it,rightPosition,bean,true,false)
                ImagePicker.getInstance().selectedImages.add(bean)

                //选中按钮展示
                holder.ivOperaIcon?.setImageResource(R.drawable.ic_image_list_item_sel_yes)
                holder.ivItemImageDesc?.visibility = View.VISIBLE
                holder.ivItemImageDesc?.text = groupItemModel?.imgName
                holder.tvItemImageBg?.visibility = View.VISIBLE
                // The dialog is closed only after the list, listener and view updates have all
                // been applied.
                d.dismiss()
            }
        }
        d.show()
    }
