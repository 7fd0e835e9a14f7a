/*
 * Response model of the OCR token request, with every field nullable and defaulting to null.
 * OCRservice reads orderNo, webankAppId, version, nonce, userId and sign.
 */
package cn.com.dranevex.car.ecology.third.ocr

import com.brivetec.moon.sdk.http.common.BaseModel

data class TencentTokenDTO(val licence: String? = null, val nonce: String? = null, val orderNo: String? = null, val sign: String? = null, val ticketId: String? = null, val userId: String? = null, val version: String? = null, val webankAppId: String? = null) : BaseModel()
