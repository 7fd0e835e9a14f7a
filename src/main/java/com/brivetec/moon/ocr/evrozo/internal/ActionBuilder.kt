/*
 * Collects labelled actions and shows the dialog after handing the list to onActionEnd. With
 * autoShow, each addAction cancels and re-posts this runnable, so a quick chain of adds leads to a
 * single show.
 */
package com.brivetec.moon.ocr.evrozo.internal

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.ui.dialog.widget.MNDialog

class ActionBuilder(
    private val autoShow: Boolean,
    val dialog: MNDialog?,
    private val onActionEnd: (List<Pair<String, (() -> Boolean)?>>) -> Unit
) : Runnable {

    private val actions = mutableListOf<Pair<String, (() -> Boolean)?>>()

    fun addAction(action: String, callback: (() -> Boolean)?): ActionBuilder {
        actions.add(Pair(action, callback))
        if (autoShow) {
            // Removing the earlier post first means only the last add's delay of 50 counts, so two
            // adds in a row give one run, not two.
            CommonSdk.task().removeCallbacks(this)
            CommonSdk.task().post(this, 50)
        }
        return this
    }

    fun clearActions() {
        actions.clear()
    }

    override fun run() {
        show()
    }

    fun show(): ActionBuilder {
        // onActionEnd gets the builder's own list object, so a later clearActions or addAction
        // changes what it was given.
        onActionEnd(actions)
        dialog?.show()
        return this
    }

}
