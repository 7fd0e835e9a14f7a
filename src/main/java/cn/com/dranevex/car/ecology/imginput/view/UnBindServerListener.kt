/*
 * A click listener that dismisses the MNDialog it was built with, whichever view is clicked.
 */
package cn.com.dranevex.car.ecology.imginput.view

import android.view.View

import com.brivetec.moon.ui.dialog.widget.MNDialog

/**
 * @Description: 解绑
 */
class UnBindServerListener(dialog: MNDialog) : View.OnClickListener {
    var mDialog: MNDialog

    init {
        this.mDialog = dialog
    }

    override fun onClick(v: View?) {
        mDialog.dismiss()
    }
}
