/*
 * Declares the ways to create an MNDialog from a DialogModel. One way takes a context plus zero,
 * one, two or any number of click listeners. The other takes a ready MNDialogConfig whose content
 * view is filled from the model.
 */
package com.brivetec.moon.ui.dialog.factory

import android.content.Context
import android.view.View
import com.brivetec.moon.ui.dialog.config.MNDialogConfig
import com.brivetec.moon.ui.dialog.model.DialogModel
import com.brivetec.moon.ui.dialog.widget.MNDialog

interface Factory {
    fun creator(context: Context, dialogModel: DialogModel): MNDialog
    fun creator(context: Context, dialogModel: DialogModel, vararg onClickListeners: View.OnClickListener?): MNDialog

    fun creator(context: Context, dialogModel: DialogModel, onConfirmClick: View.OnClickListener?): MNDialog
    fun creator(context: Context, dialogModel: DialogModel, onConfirmClick: View.OnClickListener? = null, onCancelClick: View.OnClickListener?): MNDialog

    fun creator(mnDialogConfig: MNDialogConfig, dialogModel: DialogModel, onConfirmClick: View.OnClickListener?, onCancelClick: View.OnClickListener?): MNDialog
}
