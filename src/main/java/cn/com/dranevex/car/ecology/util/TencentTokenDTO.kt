/*
 * Immutable holder for face-verification session values; only licence may be null.
 */
package cn.com.dranevex.car.ecology.util

import com.brivetec.moon.sdk.http.common.BaseModel

data class TencentTokenDTO(
    val licence: String?,
    val nonce: String,
    val orderNo: String,
    val sign: String,
    val ticketId: String,
    val userId: String,
    val version: String,
    val webankAppId: String,
    val faceId: String
) : BaseModel()
