package cn.com.dranevex.car.ecology.third.ocr.idcard

import java.io.Serializable

/**
 * 本地ocr响应对象（粗略对象）
 */
data class WBIDCardResultModel(
    /**
     * 警告码
     */
    val warning: String?,
    /**
     * ocr识别结果ID
     */
    val ocrId: String?,
    /**
     * 订单号
     */
    val orderNo: String?,
    /**
     * 姓名
     */
    val name: String?,
    /**
     * 性别
     */
    val sex: String?,
    /**
     * 民族
     */
    val nation: String?,
    /**
     * 出生日期
     */
    val birth: String?,
    /**
     * 身份证号
     */
    val idcard: String?,
    /**
     * 住址
     */
    val address: String?,
    /**
     * 签发机关
     */
    val authority: String?,
    /**
     * 有效期限
     */
    val validDate: String?
    ) : Serializable
