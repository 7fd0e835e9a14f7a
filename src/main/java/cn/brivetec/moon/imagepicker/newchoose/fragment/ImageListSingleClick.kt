/*
 * Extension functions on ImageChildListAdapter handle taps on a group's image grid in
 * single-choice mode: direct select, deselect (direct or after a confirm dialog), replacing the
 * group's image after confirmation, and opening a full-screen preview. Each selection path updates
 * the shared ImagePicker.getInstance().selectedImages list and calls onItemClickListenerInner with
 * true for a selection or false for a deselection. It then sets the holder's icon and overlay
 * views directly, so the cell shows the new state at once. Dialog paths make these changes only
 * inside the confirm button's listener. Select and replace paths first run isShotMark and stop
 * there when the group is limited to shooting.
 */
package cn.brivetec.moon.imagepicker.newchoose.fragment

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.com.dranevex.car.ecology.third.track.trackEvent
import cn.brivetec.moon.imagepicker.R
import cn.brivetec.moon.imagepicker.ibean.IImageBean
import cn.brivetec.moon.imagepicker.ibean.impl.PickerTitleBean
import cn.brivetec.moon.imagepicker.kotlinextension.photoPreviewNoStatusBar

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.ui.dialog.widget.MNDialog

import unnamed.ImagePicker

/**
 * 分组仅支持拍照时提示并返回true
 */
fun ImageChildListAdapter.isShotMark(): Boolean {
    // Requires groupModel to be set and its imageBeanList to be non-empty; only the first bean's
    // isShotMark flag decides for the whole group.
    if (groupModel!!.imageBeanList[0].isShotMark) {
        ToastUtil.show("仅支持拍照")
        return true
    }
    return false
}

/**
 * 点击的单选
 */
fun ImageChildListAdapter.itemChooseSingleAddClick(groupItemModel: IImageBean,
                                                   view: View,
                                                   rightPosition: Int,
                                                   bean: IImageBean,
                                                   holder: ImageChildListAdapter.ImageListHolder) {
    if (isShotMark()) {
        return
    }

    // trackEvent may return null, so the label is added only when an event object comes back.
    trackEvent("photo_click_check_instead")?.apply {
        put("group_label", groupModel?.name ?: "")
    }
    // Removing the previous choice and refreshing its cell before adding the new bean keeps one
    // selected image for the group.
    ImagePicker.getInstance().selectedImages.remove(groupItemModel)
    notifyItem(imageBeanList.indexOf(groupItemModel))
    // changeBean is the same object as bean, so putType is set on the caller's bean.
    val changeBean = bean
    changeBean.putType = "0"
    // The fourth argument is true on select and replace paths and false on cancel paths.
    onItemClickListenerInner(view, rightPosition, changeBean, true, false)
    ImagePicker.getInstance().selectedImages.add(bean)
    // The holder is updated in place instead of being rebound through the adapter.
    holder.ivOperaIcon?.setImageResource(R.mipmap.new_btn_photo_choosed)
    holder.ivItemImageDesc?.visibility = View.VISIBLE
    holder.tvItemImageBg?.visibility = View.VISIBLE
}

/**
 * 取消勾选
 */
fun ImageChildListAdapter.itemChooseSingleCancleClick(view: View, rightPosition: Int, bean: IImageBean, holder: ImageChildListAdapter.ImageListHolder) {
    // Unlike the select path, deselecting skips the isShotMark check.
    trackEvent("photo_click_check_false")?.apply {
        put("group_label", groupModel?.name ?: "")
    }
    val changeBean = bean
    changeBean.putType = "0"
    onItemClickListenerInner(view, rightPosition, changeBean, false, false)
    ImagePicker.getInstance().selectedImages.remove(bean)
    holder.ivOperaIcon?.setImageResource(R.mipmap.new_btn_photo_unchoose)
    holder.ivItemImageDesc?.visibility = View.GONE
    holder.tvItemImageBg?.visibility = View.GONE
}

/**
 * 取消勾选
 */
fun ImageChildListAdapter.itemChooseSingleCancleClick2(rightPosition: Int, bean: IImageBean, holder: ImageChildListAdapter.ImageListHolder) {
    // Inflated with no parent because MNDialog receives the view as its content.
    val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_single_image_operat, null)
    val d = MNDialog(mContext, view).setCancel(false).setGravity(Gravity.CENTER)
    // Uses the holder's description text; if ivItemImageDesc is null, the template renders the
    // literal null.
    view.findViewById<TextView>(R.id.chooseTitle).text = "是否取消勾选${holder.ivItemImageDesc?.text}"
    view.findViewById<TextView>(R.id.chooseCancel).apply {
        text = "取消"
        setOnClickListener {
            d.dismiss()
        }
    }
    view.findViewById<TextView>(R.id.chooseConfirm).apply {
        text = "确认"
        setOnClickListener {

            trackEvent("photo_click_check_false")?.apply {
                put("group_label", groupModel?.name ?: "")
            }
            val changeBean = bean
            changeBean.putType = "0"
            // it is the confirm button, not the grid cell, so the listener receives the dialog's
            // view.
            onItemClickListenerInner(it, rightPosition, changeBean, false, false)
            ImagePicker.getInstance().selectedImages.remove(bean)
            holder.ivOperaIcon?.setImageResource(R.mipmap.new_btn_photo_unchoose)
            holder.ivItemImageDesc?.visibility = View.GONE
            holder.tvItemImageBg?.visibility = View.GONE
            d.dismiss()
        }
    }
    d.show()
}

/**
 * 弹框确认替换分组的第一张图片
 */
fun ImageChildListAdapter.itemChooseSingleReplaceClick(groupItemModel: IImageBean, rightPosition: Int, bean: IImageBean, holder: ImageChildListAdapter.ImageListHolder) {
    // The shot-mark check runs before the dialog is built, so no dialog appears for shoot-only
    // groups.
    if (isShotMark()) {
        return
    }
    val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_single_image_operat, null)
    val d = MNDialog(mContext, view).setCancel(false).setGravity(Gravity.CENTER)
    view.findViewById<TextView>(R.id.chooseTitle).text = "是否替换${groupItemModel.imgName}"
    view.findViewById<TextView>(R.id.chooseCancel).apply {
        text = "取消"
        setOnClickListener {
            d.dismiss()
        }
    }
    view.findViewById<TextView>(R.id.chooseConfirm).apply {
        text = "替换"
        setOnClickListener {

            trackEvent("photo_click_check_instead")?.apply {
                put("group_label", groupModel?.name ?: "")
            }

            // Overwrites the path of the group's first bean in place, so the group model itself
            // now points at the chosen image; unlike itemChooseSingleReplaceClick2, no cell is
            // refreshed here.
            groupModel!!.imageBeanList[0].imgPath = bean.imgPath
            bean.putType = "0"
            onItemClickListenerInner(it, rightPosition, bean, true, false)
            ImagePicker.getInstance().selectedImages.remove(groupItemModel)
            ImagePicker.getInstance().selectedImages.add(bean)
            holder.ivOperaIcon?.setImageResource(R.mipmap.new_btn_photo_choosed)
            holder.ivItemImageDesc?.visibility = View.VISIBLE
            holder.tvItemImageBg?.visibility = View.VISIBLE
            d.dismiss()
        }
    }
    d.show()
}


/**
 * 点击的单选
 */
fun ImageChildListAdapter.itemChooseSingleReplaceClick2(groupItemModel: IImageBean, rightPosition: Int, bean: IImageBean, holder: ImageChildListAdapter.ImageListHolder) {
    if (isShotMark()) {
        return
    }
    val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_single_image_operat, null)
    val d = MNDialog(mContext, view).setCancel(false).setGravity(Gravity.CENTER)
    view.findViewById<TextView>(R.id.chooseTitle).text = "是否替换${groupItemModel.imgName}"
    view.findViewById<TextView>(R.id.chooseCancel).apply {
        text = "取消"
        setOnClickListener {
            d.dismiss()
        }
    }
    view.findViewById<TextView>(R.id.chooseConfirm).apply {
        text = "替换"
        setOnClickListener {
            // Calls the SDK tracker directly and adds the label without a null check on the
            // returned event.
            CommonSdk.tracker().track("photo_click_check_instead").put("group_label", groupModel?.name
                    ?: "")
            // Same order as itemChooseSingleAddClick: the old choice is removed and its cell
            // refreshed before the new bean is added.
            ImagePicker.getInstance().selectedImages.remove(groupItemModel)
            notifyItem(imageBeanList.indexOf(groupItemModel))
            val changeBean = bean
            changeBean.putType = "0"
            onItemClickListenerInner(it, rightPosition, changeBean, true, false)
            ImagePicker.getInstance().selectedImages.add(bean)
            holder.ivOperaIcon?.setImageResource(R.mipmap.new_btn_photo_choosed)
            holder.ivItemImageDesc?.visibility = View.VISIBLE
            holder.tvItemImageBg?.visibility = View.VISIBLE
            d.dismiss()
        }
    }
    d.show()
}

/**
 * 预览大图
 */
fun ImageChildListAdapter.itemViewClick(rightPosition: Int) {

    trackEvent("photo_click_view_big_picture")?.apply {
        put("group_label", groupModel?.name ?: "")
    }
    // Each grid bean is copied into a PickerTitleBean so the preview gets a title from imgName.
    val list = ArrayList<PickerTitleBean>()
    // The index is kept as position so the preview can match titles to grid order.
    imageBeanList.forEachIndexed { index, imgBean ->
        val bean = PickerTitleBean()
        bean.cloneFromImageBean(imgBean)
        bean.position = index
        bean.title = imgBean.imgName
        list.add(bean)
    }
    // rightPosition selects which image the preview opens on, for example 2 opens the third bean
    // of imageBeanList.
    mContext.photoPreviewNoStatusBar(list, rightPosition)
}
