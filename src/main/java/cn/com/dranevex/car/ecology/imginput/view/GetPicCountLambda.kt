/*
 * A BaseException callback whose invoke does nothing, so errors are ignored.
 */
package cn.com.dranevex.car.ecology.imginput.view

import com.brivetec.moon.sdk.common.BaseException

class GetPicCountLambda : ((BaseException) -> Unit) {
    override fun invoke(p1: BaseException) {

    }
}
