package cn.com.dranevex.car.ecology.page.carmanage

import android.os.Bundle

import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.event.TransferEnum

//车辆列表刷新消息key
const val EVENT_CAR_LIST_REFRESH = 10012

/**
 * 发送通知，让其他界面刷新车辆列表
 */
fun refreshCarList() {
    Bundle().apply {
        // The key text must stay exactly as written, since it tags the bundle with
        // EVENT_CAR_LIST_REFRESH.
        putInt("brivetec_#event_key_", EVENT_CAR_LIST_REFRESH)
        // Posted only after the key is put, with TransferEnum.ALL.
        Sdk.event().post(this, TransferEnum.ALL)
    }
}
