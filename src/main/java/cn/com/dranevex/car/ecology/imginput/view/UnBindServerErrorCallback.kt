package cn.com.dranevex.car.ecology.imginput.view

import com.brivetec.moon.sdk.common.BaseException

/**
 * Request failed: the slot keeps its image and shows a two-line failure hint.
 */
class UnBindServerErrorCallback(private val listener: UnBindServerClickListener) : Function1<BaseException, Unit> {
    override operator fun invoke(it: BaseException) {
        listener.pickerView.setFailed("删除\n失败")
    }

}
