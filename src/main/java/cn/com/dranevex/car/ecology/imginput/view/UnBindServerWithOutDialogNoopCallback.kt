/*
 * Error callback that ignores the exception, leaving the picker and the model unchanged.
 */
package cn.com.dranevex.car.ecology.imginput.view

import com.brivetec.moon.sdk.common.BaseException

object UnBindServerWithOutDialogNoopCallback : Function1<BaseException, Unit> {
    override operator fun invoke(it: BaseException) {
    }
}
