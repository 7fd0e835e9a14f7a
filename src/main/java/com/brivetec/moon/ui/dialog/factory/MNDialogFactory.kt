/*
 * Builds MNDialog instances from a DialogModel. The context overloads with fewer listeners fall
 * through to the two-listener one. That one inflates the centered layout and builds a
 * non-cancelable, centered config with the MNDialogStyle theme. It then hands the config to the
 * config overload, which fills the texts and wires the buttons. The vararg overload inflates the
 * vertical layout instead and maps listeners by position. Both paths create the dialog before
 * wiring, so the default listeners can dismiss it.
 */
package com.brivetec.moon.ui.dialog.factory

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.brivetec.moon.ui.dialog.R
import com.brivetec.moon.ui.dialog.config.MNDialogConfig
import com.brivetec.moon.ui.dialog.model.DialogModel
import com.brivetec.moon.ui.dialog.widget.MNDialog

object MNDialogFactory: Factory {
    override fun creator(context: Context, dialogModel: DialogModel): MNDialog {
        // A single null resolves to the single-listener overload rather than the vararg one,
        // because Kotlin prefers a non-vararg match. Both buttons then only dismiss.
        return creator(context,dialogModel, null)
    }

    override fun creator(
        context: Context,
        dialogModel: DialogModel,
        onConfirmClick: View.OnClickListener?
    ): MNDialog {
        return creator(context,dialogModel,onConfirmClick,null)
    }

    override fun creator(
        context: Context,
        dialogModel: DialogModel,
        onConfirmClick: View.OnClickListener?,
        onCancelClick: View.OnClickListener?
    ): MNDialog {
        //使用默认布局
        val customView = LayoutInflater.from(context).inflate(R.layout.mn_dialog_layout_center_dialog, null)
        // The inflated layout must hold the title, description, cancel and confirm ids that the
        // config overload looks up.
        return creator(MNDialogConfig.Builder().setContext(context).setGravity(Gravity.CENTER).setContentView(customView).setCancel(false).setThemeResId(R.style.MNDialogStyle).build(),dialogModel,onConfirmClick,onCancelClick)

    }

    override fun creator(
        context: Context,
        dialogModel: DialogModel,
        vararg onClickListeners: View.OnClickListener?
    ): MNDialog {
        //使用默认布局
        val customView = LayoutInflater.from(context).inflate(R.layout.mn_dialog_layout_vertical_dialog, null)
        val dialogConfig = MNDialogConfig.Builder().setContext(context).setGravity(Gravity.CENTER).setContentView(customView).setCancel(false).setThemeResId(R.style.MNDialogStyle).build()
        val dialog = MNDialog(dialogConfig)
        dialogConfig.contentView!!.findViewById<TextView>(R.id.text_dialog_title).text = dialogModel.getTitle()
        dialogConfig.contentView!!.findViewById<TextView>(R.id.text_dialog_desc).text = dialogModel.getDesc()
        // The model's tag must be a String here, or the cast throws.
        dialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_action1).text = dialogModel.getTag() as String
        dialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_action2).text = dialogModel.getConfirm()
        dialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_cancel).text = dialogModel.getCancel()


        // With no listeners at all, none of the three buttons gets a click handler and both action
        // buttons stay visible.
        if (onClickListeners.isNotEmpty()) {
            // 设置点击事件
            if (onClickListeners.size > 1 && onClickListeners.get(1) != null) {
                dialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_action1).setOnClickListener(onClickListeners.get(1))
            } else {
                dialogConfig.contentView!!.findViewById<TextView>(R.id.action1_line).visibility = View.GONE
                dialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_action1).visibility = View.GONE

            }

            if (onClickListeners.size > 2 && onClickListeners.get(2) != null) {
                dialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_action2).setOnClickListener(onClickListeners.get(2))
            } else {
                dialogConfig.contentView!!.findViewById<TextView>(R.id.action2_line).visibility = View.GONE
                dialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_action2).visibility = View.GONE
            }

            // Index 0 is the cancel listener; when it is null, cancel only dismisses the dialog.
            if (onClickListeners.get(0) != null) {
                dialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_cancel).setOnClickListener(onClickListeners.get(0))
            } else {
                dialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_cancel).setOnClickListener {
                    dialog.dismiss()
                }
            }
        }

        return dialog
    }

    /**
     * The config must carry a non-null contentView, since every lookup below asserts it with !!.
     */
    override fun creator(
        mnDialogConfig: MNDialogConfig,
        dialogModel: DialogModel,
        onConfirmClick: View.OnClickListener?,
        onCancelClick: View.OnClickListener?
    ): MNDialog {
        val dialog = MNDialog(mnDialogConfig)
        mnDialogConfig.contentView!!.findViewById<TextView>(R.id.text_dialog_title).text = dialogModel.getTitle()
        mnDialogConfig.contentView!!.findViewById<TextView>(R.id.text_dialog_desc).text = dialogModel.getDesc()
        mnDialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_cancle).text = dialogModel.getCancel()
        mnDialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_confirm).text = dialogModel.getConfirm()

        // setOnClickListener returns Unit, which is never null, so the elvis branch runs only when
        // onCancelClick is null. In that case cancel just dismisses.
        onCancelClick?.let {
            mnDialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_cancle).setOnClickListener(it)
        }?: let{
            mnDialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_cancle).setOnClickListener {
                dialog.dismiss()
            }
        }

        // Confirm follows the same rule: a null listener makes the button only dismiss. A supplied
        // listener replaces the dismissal, so it must dismiss the dialog itself if that is wanted.
        onConfirmClick?.let {
            mnDialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_confirm).setOnClickListener(it)
        }?: let{
            mnDialogConfig.contentView!!.findViewById<TextView>(R.id.btn_dialog_confirm).setOnClickListener {
                dialog.dismiss()
            }
        }
        return dialog
    }


}
