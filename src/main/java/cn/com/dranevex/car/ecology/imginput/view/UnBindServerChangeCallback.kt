/*
 * Marks the owning list view as changed and fires its item-change hook; the Boolean argument is
 * ignored.
 */
package cn.com.dranevex.car.ecology.imginput.view

class UnBindServerChangeCallback(private val listener: UnBindServerClickListener) : Function1<Boolean, Unit> {
    override operator fun invoke(it: Boolean) {
        listener.imageListView.hasChange = true
        listener.imageListView.onItemChange?.invoke()
    }

}
