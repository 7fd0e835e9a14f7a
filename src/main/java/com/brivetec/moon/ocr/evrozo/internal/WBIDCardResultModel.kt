package com.brivetec.moon.ocr.evrozo.internal

import java.io.Serializable

/**
 * desc   : 证件识别结果
 */
data class WBIDCardResultModel(
        val warning: String?,//                   错误原因
        val ocrId: String?,
        val orderNo: String?,//                  orderNo
        val name: String?,
        val sex: String?,
        val nation: String?,//                   民族
        val birth: String?,//                    出生日期
        val idcard: String?,//                   公民身份证号码
        val address: String?,//                  住址
        val authority: String?,//                签证机关
        val validDate: String?//                 有效期限
) : Serializable
