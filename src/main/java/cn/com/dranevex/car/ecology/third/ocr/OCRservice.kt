/*
 * Runs identity-card and bank-card capture through WbCloudOcrSDK. Each scan entry point first
 * fetches a signed token through startGetTengXuntoken, then passes its fields into startOCRWB.
 * startOCRWB logs the SDK in with a Bundle of input data and screen options and, once login
 * succeeds, opens the scan screen. A finished scan with code "0" is mapped into a BankCardModel or
 * IdCardResult and handed to the matching callback; any other code shows a Toast. ID-card scans
 * with ID_CARD_LOCAL skip the SDK and start LocIdCardActivity instead, while init separately
 * configures MoonTROCR with a sign URL.
 */
package cn.com.dranevex.car.ecology.third.ocr

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.common.http.HostConfigs
import cn.com.dranevex.car.ecology.third.ocr.idcard.LocIdCardActivity
import com.brivetec.moon.ocr.OCRTypeEnum
import com.brivetec.moon.ocr.evrozo.MoonTROCR
import com.brivetec.moon.ocr.util.OCRUtils
import com.brivetec.moon.sdk.app.BaseApplication
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.webank.mbank.ocr.WbCloudOcrSDK
import unnamed.BankCardModel
import unnamed.IdCardResult

class OCRservice {

    companion object {
        /**
         * At most one of action and actionBank is invoked, chosen by wbOCRType: the bank-side mode
         * uses actionBank and every other mode uses action. The callers pass null for the callback
         * they do not use.
         */
        fun startOCRWB(context: PageFragment, orderNo: String?, webankAPPId: String?, version: String?, nonce: String?, userId: String?, userSign: String?, wbOCRType: WbCloudOcrSDK.WBOCRTYPEMODE,
                       action: ((idCard: IdCardResult) -> Unit)?,
                       actionBank: ((idCard: BankCardModel) -> Unit)?) {
            val data = Bundle()
            // The token fields go into InputData in this fixed order: orderNo, app id, version,
            // nonce, userId, then sign.
            val inputData = WbCloudOcrSDK.InputData(
                orderNo,
                webankAPPId,//webankAPPId
                version,
                nonce,
                userId,//userId
                userSign//userSign
            )
            // The SDK reads the credentials under the key "inputData". The keys after it set the
            // title bar colour and text, the watermark text, scan_time and ocr_flag.
            data.putSerializable("inputData", inputData)
            data.putString("title_bar_color", "#ffffff")
            data.putString("title_bar_content", "身份证识别")
            data.putString("water_mask_text", "仅供本次业务使用")
            data.putLong("scan_time", 20000)
            data.putString("ocr_flag", "1")
            // Login is asynchronous, and scanning is started only from onLoginSuccess, so the scan
            // screen cannot open before login completes.
            WbCloudOcrSDK.getInstance().init(context.activity, data,
                object : WbCloudOcrSDK.OcrLoginListener {
                    override fun onLoginFailed(p0: String?, p1: String?) {
                        // Code "-20000" shows a parameter-error message followed by p1; any other
                        // code shows both the error code and the message.
                        if (p0 == "-20000") {
                            Toast.makeText(context.activity, "传入参数有误！" + p1, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context.activity, "登录OCR sdk失败！errorCode= " + p0 + " ;errorMsg=" + p1, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onLoginSuccess() {
                        // wbOCRType is passed both to the SDK, to pick the scan side, and to
                        // onFinish, to pick which result to read back.
                        WbCloudOcrSDK.getInstance().startActivityForOcr(context.activity, object : WbCloudOcrSDK.IDCardScanResultListener {
                            override fun onFinish(p0: String?, p1: String?) {
                                // "0" is the only success code; any other value ends with a Toast
                                // and no callback.
                                if ("0" == p0) {
                                    if (wbOCRType === WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide) {
                                        // Results are read back from the SDK singleton, not from
                                        // the listener arguments, which carry only a code and a
                                        // message.
                                        val bankCardResult = WbCloudOcrSDK.getInstance().bankCardResult
                                        val rs = BankCardModel()
                                        rs.imagePath = bankCardResult.bankcardFullPhoto
                                        rs.cardNo = bankCardResult.bankcardNo
                                        actionBank?.invoke(rs)
                                    } else {
                                        val resultReturn = WbCloudOcrSDK.getInstance().resultReturn
                                        val rs = IdCardResult()
                                        rs.idNo = resultReturn.cardNum
                                        rs.name = resultReturn.name
                                        rs.sex = resultReturn.sex
                                        rs.nation = resultReturn.nation
                                        rs.birthday = resultReturn.birth
                                        rs.address = resultReturn.address
                                        rs.organ = resultReturn.office
                                        // The raw valid-date string is parsed by OCRUtils straight
                                        // into rs rather than being copied into a field here.
                                        OCRUtils.parseIDCardValidDate(rs, resultReturn.validDate)
                                        rs.imgFrontPath = resultReturn.frontFullImageSrc
                                        rs.imgBackPath = resultReturn.backFullImageSrc
                                        action?.invoke(rs)
                                    }
                                } else {
                                    Toast.makeText(context.activity, "识别失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }, wbOCRType)
                    }
                }
            )
        }

        /**
         * The sign URL is the API host plus the same path that GetTengXuntokenParam uses. Here
         * signType is "1", while startGetTengXuntoken sends "2".
         */
        fun init(aplication: BaseApplication) {
            val url = HostConfigs.getApiHost() + "/app/identify/getOcrToken"
            MoonTROCR.config(aplication, LoginPrefs.getId().toString()).setLocalSignUrl(url).addLocalSignParam("signType", "1")
        }

        /**
         * The SDK mode is fixed to the bank side whatever ocrType holds. The callback runs only if
         * the token request succeeds and the scan ends with code "0".
         */
        fun scanBankCard(context: PageFragment, ocrType: OCRTypeEnum = OCRTypeEnum.BANK_CARD_SCAN, callback: ((idCard: BankCardModel) -> Unit)?) {
            context.startGetTengXuntoken {
                startOCRWB(context, it.orderNo, it.webankAppId, it.version, it.nonce, it.userId,
                    it.sign, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide, null, callback)
            }
        }

        fun scanIDCardFront(context: PageFragment, ocrType: OCRTypeEnum = OCRTypeEnum.ID_CARD_SCAN, callback: ((idCard: IdCardResult) -> Unit)?) {
            // On the local path the callback is never invoked. The activity is only started, with
            // cardType "0" for the front side.
            if (ocrType == OCRTypeEnum.ID_CARD_LOCAL) {
                val intent = Intent(context.context, LocIdCardActivity::class.java)
                intent.putExtra("cardType", "0")
                context.startActivity(intent)
                return
            }
            context.startGetTengXuntoken {
                startOCRWB(context, it.orderNo, it.webankAppId, it.version, it.nonce, it.userId,
                    it.sign, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide, callback, null)
            }
        }

        fun scanIDCardBack(context: PageFragment, ocrType: OCRTypeEnum = OCRTypeEnum.ID_CARD_SCAN, callback: ((idCard: IdCardResult) -> Unit)?) {
            // Same local shortcut as the front scan, but with cardType "1" for the back side;
            // callback again goes unused on this path.
            if (ocrType == OCRTypeEnum.ID_CARD_LOCAL) {
                val intent = Intent(context.context, LocIdCardActivity::class.java)
                intent.putExtra("cardType", "1")
                context.startActivity(intent)
                return
            }
            context.startGetTengXuntoken {
                startOCRWB(context, it.orderNo, it.webankAppId, it.version, it.nonce, it.userId,
                    it.sign, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide, callback, null)
            }
        }

    }

}
