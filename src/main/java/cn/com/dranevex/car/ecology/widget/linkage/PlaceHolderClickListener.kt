/*
 * Click listener that collapses its owner's child menu; owner must be set before any click.
 */
package cn.com.dranevex.car.ecology.widget.linkage

import android.view.View

class PlaceHolderClickListener : View.OnClickListener {
    lateinit var owner: LinkageView

    override fun onClick(v: View) {
        owner.dismissChild()
    }
}
