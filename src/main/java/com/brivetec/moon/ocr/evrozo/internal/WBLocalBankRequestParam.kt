/*
 * Describes a JSON-bodied request to the bank-card OCR path on the annotated host, with every
 * field nullable and defaulting to an empty string.
 */
package com.brivetec.moon.ocr.evrozo.internal

import com.brivetec.moon.ocr.evrozo.internal.http.MLWBRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest(host = "https://ida.webank.com/", value = ["api/paas/bankcardocrapp"])
class WBLocalBankRequestParam : MLWBRequestParam() {
    var webankAppId: String? = ""//：在微众银行申请的appId
    var version: String? = ""
    var nonce: String? = ""
    var sign: String? = ""//：签名
    var orderNo: String? = ""//：OCR的orderNo
    var bankcardStr: String? = ""

    override fun isUseJsonFormat(): Boolean {
        return true
    }

}
