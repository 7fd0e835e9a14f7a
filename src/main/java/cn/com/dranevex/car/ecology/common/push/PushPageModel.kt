/*
 * Parcelable data holder for a push message's title, content, page name, isReqParam flag and extra
 * text, all nullable.
 */
package cn.com.dranevex.car.ecology.common.push

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PushPageModel(
        var title: String?,
        var content: String?,
        var pageName: String?,
        var isReqParam: Int?,
        var extra: String?) : Parcelable
