/*
 * Request body for the OCR endpoint named in `@HttpRequest`. `LocIdCardActivity` fills it from the
 * token response, the card type and the Base64 image.
 */
package cn.com.dranevex.car.ecology.third.ocr.idcard

import com.brivetec.moon.ocr.evrozo.internal.http.MLWBRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 * 本地OCR请求参数
 */
@HttpRequest(
        host = "https://ida.webank.com/",
        value = ["api/paas/idcardocrapp"])
class WBLocalIDCardRequestParam : MLWBRequestParam() {

    /**
     * APPID
     */
    var  webankAppId:String? = ""

    /**
     * 版本号
     */
    var  version:String? = ""

    /**
     * 随机串
     */
    var  nonce:String? = ""

    /**
     * 签名
     */
    var  sign:String? = ""

    /**
     * 订单号
     */
    var  orderNo:String? = ""

    /**
     * 卡片类型：0:正面 1：反面
     */
    var  cardType:String= ""

    /**
     * 调用者传入base64后的照片源
      */
    var  idcardStr:String? = ""

    /**
     * Returns true, the flag the HTTP layer reads to encode this request as JSON.
     */
    override fun isUseJsonFormat(): Boolean {
        return true
    }
}
