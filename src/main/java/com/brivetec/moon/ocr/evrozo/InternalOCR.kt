/*
 * Exposes the card-scanning engine to the MoonOCR registry as an IOCRComponent that handles
 * ID-card and bank-card types. init registers the object with MoonOCR unless another component is
 * doing the setup. openScan checks the parameter, starts the shared engine, and stops with a toast
 * on a failed startup status. Otherwise it hands off to scanIDCard or scanBank based on the
 * parameter's OCR type.
 */
package com.brivetec.moon.ocr.evrozo

import android.app.Application
import android.content.Context
import com.idcard.TStatus
import com.brivetec.moon.ocr.IOCRComponent
import com.brivetec.moon.ocr.MNOCRBankParam
import com.brivetec.moon.ocr.MNOCRIDParam
import com.brivetec.moon.ocr.MNOCRScanParam
import com.brivetec.moon.ocr.MoonOCR
import com.brivetec.moon.ocr.OCRConfig
import com.brivetec.moon.ocr.OCRTypeEnum
import com.brivetec.moon.ocr.OCRTypeEnum.*
import com.brivetec.moon.ocr.evrozo.internal.scanBank
import com.brivetec.moon.ocr.evrozo.internal.scanIDCard
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.common.BaseException
import com.brivetec.moon.sdk.common.Callback
import com.brivetec.moon.sdk.util.throwOnDebug
import com.brivetec.moon.ui.dialog.widget.MNToast
import java.io.Serializable
import unnamed.OcrEngine
import unnamed.OcrEngineImpl

object InternalOCR : IOCRComponent {

    /**
     * This one engine instance is shared by every openScan call; it is internal and mutable, so
     * code in the same module can replace it.
     */
    internal var mEngine: OcrEngine = OcrEngineImpl()

    /**
     * The getter builds a new array on each access, and it lists the same six types that openScan
     * dispatches below.
     */
    override val ocrTypes: Array<OCRTypeEnum> get() {
        return arrayOf(
            ID_CARD, ID_CARD_LOCAL, ID_CARD_SCAN,
            BANK_CARD, BANK_CARD_LOCAL, BANK_CARD_SCAN
        )
    }

    /**
     * When isFromOtherCpt is true this does nothing; otherwise MoonOCR is initialized first so
     * that register runs on a ready registry.
     */
    override fun init(app: Application, config: OCRConfig?, isFromOtherCpt: Boolean) {
        //如果是其他组件内部初始化的话，则不用初始化了
        if (!isFromOtherCpt) {
            MoonOCR.init(app)
            MoonOCR.register(this)

        }
    }

    override fun <T : Serializable> openScan(
        context: Context,
        param: MNOCRScanParam?,
        callback: Callback.SuccessCallback<in T>,
        callbackError: Callback.ErrorCallback?
    ) {


        // A null parameter, or any class other than the ID or bank parameter, is reported through
        // throwOnDebug and the call returns without touching the engine or either callback.
        if (param == null || (param !is MNOCRIDParam && param !is MNOCRBankParam)) {
            throwOnDebug(BaseException("不支持的参数类型，param = $param"))
            return
        }

        //判断的类型和扫描类型是否匹配（type 为 0 表示两面连扫）
        if (param is MNOCRIDParam && param.type == 0) {
            // This check runs before engine startup, so a rejected request costs no engine work.
            throwOnDebug(BaseException("当前扫描组件，不支持身份证两面连扫"))
            return
        }


        // The engine is started on every openScan call, before dispatch, and the returned status
        // decides whether scanning goes ahead.
        val result = mEngine.TR_StartUP(CommonSdk.app(), "YOUR_TR_LICENSE_KEY")

        // Each of the three failure statuses shows a toast and returns without invoking callback
        // or callbackError; any other status falls through to dispatch.
        when (result) {

            TStatus.TR_TIME_OUT -> {
                MNToast.show(context, "扫描引擎过期")
                return
            }
            TStatus.TR_FAIL -> {
                MNToast.show(context, "扫描引擎初始化失败")
                return
            }
            TStatus.TR_BUILD_ERR -> {
                MNToast.show(context, "扫描引擎包名绑定错误")
                return
            }
            else -> {
            }
        }


        // Dispatch follows getOCRType rather than the parameter class, so the ID types need an
        // MNOCRIDParam and the bank types an MNOCRBankParam for the casts to hold.
        when (param.getOCRType()) {
            ID_CARD_SCAN, ID_CARD_LOCAL, ID_CARD -> scanIDCard(
                context,
                param as MNOCRIDParam,
                callback as Callback.SuccessCallback<in unnamed.IdCardResult>,
                callbackError
            )
            BANK_CARD, BANK_CARD_LOCAL, BANK_CARD_SCAN -> scanBank(
                context,
                param as MNOCRBankParam,
                callback as Callback.SuccessCallback<in unnamed.BankCardModel>,
                callbackError
            )
            else -> MNToast.show(context, "不支持的OCR类型(${param.getOCRType()}")
        }
    }
}
