/*
 * A no-argument callback whose invoke does nothing when it is called.
 */
package cn.com.dranevex.car.ecology.imginput.view

class OnItemChangeLambda : (() -> Unit) {
    override fun invoke() {

    }
}
