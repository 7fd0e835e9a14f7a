package com.brivetec.moon.ocr.evrozo.internal

import java.io.Serializable

/**
 * desc   : 银行卡识别结果
 */
data class WBBankCardResultModel(
        val warning: String?,//                   错误原因
        val ocrId: String?,
        val orderNo: String?,//                  orderNo
        val bankcardNo: String?,
        val bankcardValidDate: String?
) : Serializable
