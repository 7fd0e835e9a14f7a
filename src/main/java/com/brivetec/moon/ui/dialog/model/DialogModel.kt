package com.brivetec.moon.ui.dialog.model

/**
 * Texts of a dialog made by MNDialogFactory; the vertical dialog shows tag on its first action.
 */
open class DialogModel(
    private val title: CharSequence? = null,
    private val desc: CharSequence? = null,
    private val confirm: CharSequence? = null,
    private val cancel: CharSequence? = null,
    private val tag: Any? = null
) : BaseModel() {
    /**
     * The texts are fixed at construction; the getters only read them.
     */
    fun getTitle(): CharSequence? = title

    fun getDesc(): CharSequence? = desc

    fun getConfirm(): CharSequence? = confirm

    fun getCancel(): CharSequence? = cancel

    fun getTag(): Any? = tag
}
