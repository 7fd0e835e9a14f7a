/*
 * Extension functions on ImageChildListAdapter open the camera through VisitPhotoPicker with
 * request code CODE_CALL_CAMERA and record a "photo_click_camera" event labelled with the
 * adapter's group name. The two alert variants first show a centered confirmation dialog, and only
 * its "替换" button schedules the camera. singleTakePictureClick schedules it with no dialog. Every
 * launch is posted 300 ms later through a new Handler.
 */
package cn.brivetec.moon.imagepicker.newchoose.fragment

import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.com.dranevex.car.ecology.third.track.trackEvent
import cn.brivetec.moon.imagepicker.R
import cn.brivetec.moon.imagepicker.ibean.IImageBean
import cn.brivetec.moon.imagepicker.newchoose.NewChooseConstants

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.ui.dialog.widget.MNDialog

import unnamed.VisitPhotoPicker

/**
 * 图片选择拍照
 */
fun ImageChildListAdapter.mutiTakePictureAlertClick(groupItemModel: IImageBean) {
    val contentView: View =
        LayoutInflater.from(mContext).inflate(R.layout.image_picker_take_photo_select, null)
    val dialog = MNDialog(mContext, contentView).setCancel(false).setGravity(Gravity.CENTER)

    val tvDialogTitle = contentView.findViewById<TextView>(R.id.tv_dialog_title)
    // This title asks about replacing the image's first picture, while the single variant's title
    // names only the image.
    tvDialogTitle.text = "是否替换${groupItemModel.imgName}的第一张图片？"

    val cancelView = contentView.findViewById<TextView>(R.id.tv_cancel_btn)
    cancelView.text = "取消"
    cancelView.setOnClickListener {
        dialog.dismiss()
    }

    val okView = contentView.findViewById<TextView>(R.id.tv_ok_btn)
    okView.text = "替换"
    okView.setOnClickListener {
        // The Handler is created on the click thread, so the delayed block runs on that thread's
        // looper after the dialog has been dismissed just below.
        Handler().postDelayed({
            // The safe call means the label is put only when trackEvent returns an event. A
            // missing group name becomes an empty label.
            trackEvent("photo_click_camera")
                ?.put("group_label", groupModel?.name.orEmpty())

            VisitPhotoPicker().pickPhoto(mContext, NewChooseConstants.CODE_CALL_CAMERA)
        }, 300)
        dialog.dismiss()
    }
    dialog.show()
}

fun ImageChildListAdapter.singleTakePictureAlertClick(groupItemModel: IImageBean) {
    val contentView: View =
        LayoutInflater.from(mContext).inflate(R.layout.image_picker_take_photo_select, null)
    val dialog = MNDialog(mContext, contentView)
        .setCancel(false)
        .setGravity(Gravity.CENTER)
    val tvDialogTitle = contentView.findViewById<TextView>(R.id.tv_dialog_title)
    tvDialogTitle.text = "是否替换${groupItemModel.imgName}"

    val cancelView = contentView.findViewById<TextView>(R.id.tv_cancel_btn)
    cancelView.text = "取消"
    cancelView.setOnClickListener {
        dialog.dismiss()
    }
    val okView = contentView.findViewById<TextView>(R.id.tv_ok_btn)
    okView.text = "替换"
    okView.setOnClickListener {
        Handler().postDelayed({
            // Here the camera is launched before the event is tracked, the reverse of the multi
            // variant's order.
            VisitPhotoPicker().pickPhoto(mContext, NewChooseConstants.CODE_CALL_CAMERA)

            trackEvent("photo_click_camera")
                ?.put("group_label", groupModel?.name.orEmpty())
        }, 300)
        dialog.dismiss()
    }
    dialog.show()
}

fun ImageChildListAdapter.singleTakePictureClick() {
    Handler().postDelayed({
        VisitPhotoPicker().pickPhoto(mContext, NewChooseConstants.CODE_CALL_CAMERA)

        // This path tracks through CommonSdk's tracker directly, with no null check on the event.
        CommonSdk.tracker().track("photo_click_camera")
            .put("group_label", groupModel?.name.orEmpty())
    }, 300)
}
