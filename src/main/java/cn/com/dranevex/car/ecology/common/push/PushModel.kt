/*
 * Parcelable push payload that PushManager parses from JSON; its type chooses between a
 * notification and a direct jump.
 */
package cn.com.dranevex.car.ecology.common.push

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PushModel(val msgId: String?,
                     var type : Int?,//0==>显示通知，1==》直接跳转页面
                     val data : PushPageModel?) : Parcelable
