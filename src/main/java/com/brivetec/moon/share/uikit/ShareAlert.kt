/*
 * Shows a bottom dialog with WeChat friends, friends-circle and cancel buttons, hiding one share
 * button when status is 1 or 2. Each button runs its optional listener, and the dialog closes
 * unless that listener returns true, so a caller keeps it open by returning true. The dialog is
 * shown before its buttons are wired, then returned so the caller can dismiss it later.
 */
package com.brivetec.moon.share.uikit

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.brivetec.moon.share.R
import com.brivetec.moon.ui.dialog.widget.MNDialog

/**
 * 底部弹出的分享按钮控制器
 */
object ShareAlert {

    /**
     * 显示底部弹出的分享按钮栏
     *
     * status：0表示显示朋友圈和微信好友 1：微信好友 2：朋友圈
     *
     */
    fun showAlert(context: Context,
                  status:Int? = 0,
                  wxFriendsListener:(() -> Boolean)? = null,
                  friendsCircleListener:(() -> Boolean)? = null,
                  cancelListener:  (() -> Boolean)? = null): MNDialog {
        val layoutView = LayoutInflater.from(context).inflate(R.layout.share_dialog_layout_bottom_dialog, null)
        val dialog = MNDialog(context, layoutView)
            .setGravity(Gravity.BOTTOM)
            .setCancel(false)
        dialog.show()

        val mBtnWxFriends: RelativeLayout = layoutView.findViewById(R.id.mImgWxFriends)

        val mBtnFriendsCircle: RelativeLayout = layoutView.findViewById(R.id.mImgFriendsCircle)

        val mBtnCancel: TextView = layoutView.findViewById(R.id.mBtnDialogCancel)

        // Any other status, including null or the default 0, leaves both share buttons visible.
        if(status == 1){
            mBtnFriendsCircle.visibility = View.GONE
        }else if(status == 2){
            mBtnWxFriends.visibility = View.GONE
        }

        mBtnWxFriends.setOnClickListener() {
            // The listener is invoked only when it is non-null, because || short-circuits after
            // the null check.
            if (wxFriendsListener == null || !wxFriendsListener.invoke()) {
                dialog.dismiss()
            }
        }

        mBtnFriendsCircle.setOnClickListener {
            if (friendsCircleListener == null || !friendsCircleListener.invoke()) {
                dialog.dismiss()
            }
        }

        mBtnCancel.setOnClickListener {
            if (cancelListener == null || !cancelListener.invoke()) {
                dialog.dismiss()
            }
        }
        return dialog
    }
}
