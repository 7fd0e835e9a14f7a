/*
 * Holds identity card details as mutable, nullable strings plus two bind flags, and is
 * Serializable so it can be passed as a whole.
 */
package cn.com.dranevex.car.ecology.page.order

import java.io.Serializable

/**
 * Every property has a default, so an empty IdCardInfoModel() is valid. Front and back each keep
 * separate picture, local picture, original local picture and key fields.
 */
data class IdCardInfoModel(
    var name: String? = null,
    var birthday: String? = null,
    var sex: String? = null,
    var identificationNumber: String? = null,
    var idCardFrontPic: String? = null,
    var idCardBackPic: String? = null,
    var idCardBeginDate: String? = null,
    var idCardStopDate: String? = null,
    var organ: String? = null,
    var isFrontHasBind: Boolean = false,
    var isBackHasBind: Boolean = false,
    var idCardFrontLocalPic: String? = null,
    var idCardBackLocalPic: String? = null,
    var idCardOrignFrontLocalPic: String? = null,
    var idCardOrignBackLocalPic: String? = null,
    var idCardFrontPicKey: String? = null,
    var idCardBackPicKey: String? = null,
    var address: String? = null,
    var nation: String? = null
) : Serializable
