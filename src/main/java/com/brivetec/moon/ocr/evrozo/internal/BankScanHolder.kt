/*
 * Routes a bank card request to a choice sheet, a local-image scan activity or a camera scan
 * activity, and keeps the success callback in a file-level variable because it cannot travel in
 * the Intent. Two result entry points turn either a picked-image result or a scan engine result
 * into a BankCardModel, call the stored callback and clear it. Only one request is held at a time:
 * a second launch overwrites the first callback before it has been answered.
 */
package com.brivetec.moon.ocr.evrozo.internal

import android.content.Context
import android.content.Intent
import com.idcard.TFieldID
import com.brivetec.moon.ocr.MNOCRBankParam
import com.brivetec.moon.ocr.OCRTypeEnum
import com.brivetec.moon.sdk.common.Callback
import com.brivetec.moon.ui.dialog.widget.MNToast
import com.evrozo.ocr.scanner.engine.InfoCollection
import unnamed.BankCardModel

// 临时保存回调
private var pendingCallback: Callback.SuccessCallback<in BankCardModel>? = null

private fun launchLocalScan(
    context: Context,
    param: MNOCRBankParam,
    callback: Callback.SuccessCallback<in BankCardModel>
) {
    // The activity receives only the param extra; the callback waits here until a result function
    // consumes it.
    pendingCallback = callback
    context.startActivity(Intent(context, MNLocalScanActivity::class.java).apply {
        putExtra("param", param)
    })
}

private fun launchDynamicScan(
    context: Context,
    param: MNOCRBankParam,
    callback: Callback.SuccessCallback<in BankCardModel>
) {
    pendingCallback = callback
    context.startActivity(Intent(context, MNDynamicScanActivity::class.java).apply {
        putExtra("param", param)
    })
}

/**
 * A null result clears the stored callback without calling it, so a cancelled pick reports nothing
 * to the caller. Only the card number and the image path are filled in this path.
 */
internal fun onChooseBankCardResult(result: WBBankCardResultModel?, path: String?) {
    if (result == null) {
        pendingCallback = null
        return
    }
    pendingCallback?.onSuccess(BankCardModel().apply {
        this.cardNo = result.bankcardNo
        this.imagePath = path
    })
    pendingCallback = null
}

/**
 * Every field is copied into the model before result.setNull() is called, and the callback runs
 * only after that. A null result drops the callback unanswered.
 */
internal fun onScanBankCardResult(result: InfoCollection?, path: String?) {
    if (result == null) {
        pendingCallback = null
        return
    }
    val model = BankCardModel().apply {
        this.cardNo = result.getFieldString(TFieldID.TBANK_NUM)
        this.bankName = result.getFieldString(TFieldID.TBANK_NAME)
        this.bankCode = result.getFieldString(TFieldID.TBANK_ORGCODE)
        this.cardType = result.getFieldString(TFieldID.TBANK_CLASS)
        this.cardName = result.getFieldString(TFieldID.TBANK_CARD_NAME)
        this.imagePath = path
    }
    result.setNull()
    pendingCallback?.onSuccess(model)
    pendingCallback = null
}

internal fun scanBank(
    context: Context,
    param: MNOCRBankParam,
    callback: Callback.SuccessCallback<in BankCardModel>,
    callbackError: Callback.ErrorCallback?
) {
    // BANK_CARD lets the user choose between camera and album through the action sheet. The two
    // other types skip that choice. Any other ocrType only shows a toast, and the callback is
    // neither stored nor called.
    when (param.ocrType) {
        OCRTypeEnum.BANK_CARD -> {
            context.showActionSheet()
                .addAction("扫描") {
                    launchDynamicScan(context, param, callback)
                    false
                }
                .addAction("相册") {
                    launchLocalScan(context, param, callback)
                    false
                }
        }
        OCRTypeEnum.BANK_CARD_LOCAL -> {
            launchLocalScan(context, param, callback)
        }

        OCRTypeEnum.BANK_CARD_SCAN -> {
            launchDynamicScan(context, param, callback)
        }
        else -> {
            MNToast.show(context, "不支持的扫描类型(${param.ocrType})")
        }
    }
}
