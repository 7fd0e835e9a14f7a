package com.brivetec.moon.ui.dialog.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.brivetec.moon.ui.dialog.R
import com.brivetec.moon.ui.dialog.config.MNDialogConfig

/**
 * A dialog around the config's content view, placed by the config's gravity (a bottom dialog
 * spans the screen width) and cancelable when the config says so.
 */
class MNDialog(private val config: MNDialogConfig) :
    Dialog(config.context!!, config.themeResId.takeIf { it != null && it != 0 } ?: R.style.MNDialogStyle) {

    /**
     * A dialog with the default style, centered and cancelable.
     */
    constructor(context: Context, contentView: View) :
        this(MNDialogConfig.Builder().setContext(context).setContentView(contentView).build())

    // Only matters while the dialog is not cancelable.
    private var responseBackPress = false

    init {
        // config must carry a context and a content view; a null one throws on construction.
        setContentView(config.contentView!!)
        applyCancel()
    }

    fun setCancel(isCancel: Boolean): MNDialog {
        config.isCancel = isCancel
        applyCancel()
        return this
    }

    fun setGravity(gravity: Int): MNDialog {
        // Takes effect at the next show, which reads the gravity.
        config.gravity = gravity
        return this
    }

    /**
     * true lets the back key close the dialog even when it is not cancelable.
     */
    fun setResponseBackPress(responseBackPress: Boolean): MNDialog {
        this.responseBackPress = responseBackPress
        return this
    }

    private fun applyCancel() {
        // One flag covers both the back key and a touch outside.
        setCancelable(config.isCancel)
        setCanceledOnTouchOutside(config.isCancel)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A cancelable dialog is closed by the normal back handling instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && responseBackPress && !config.isCancel) {
            dismiss()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun show() {
        val gravity = config.gravity ?: Gravity.CENTER
        window?.run {
            setGravity(gravity)
            // Masking keeps the vertical bits alone, so BOTTOM combined with CENTER_HORIZONTAL
            // still counts as bottom.
            val bottom = gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM
            setLayout(if (bottom) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            // Null and 0 both keep the theme's animation.
            config.animation?.takeIf { it != 0 }?.let { setWindowAnimations(it) }
        }
        super.show()
    }

    fun showCenter() {
        setGravity(Gravity.CENTER)
        show()
    }

    /**
     * Shows the dialog at the bottom, sliding in unless the config names its own animation.
     */
    fun showActionSheet() {
        setGravity(Gravity.BOTTOM)
        // This writes into the config, so later show calls keep the slide animation.
        if (config.animation == null || config.animation == 0) {
            config.animation = R.style.MNMenuAnimation
        }
        show()
    }
}
