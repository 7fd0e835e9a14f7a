/*
 * Follows the same pattern as the bank flow, but for ID cards. A file-level IdCardResult callback
 * is set by the launch functions and consumed by one of two result handlers. onChooseIDCardResult
 * maps a picked-image model, and onScanIDCardResult maps scan engine fields and rejects incomplete
 * front or back results with a toast. Both remove spaces from name, nation, address and organ, and
 * store the image path as either the front or the back image.
 */
package com.brivetec.moon.ocr.evrozo.internal

import android.content.Context
import android.content.Intent
import com.idcard.TFieldID
import com.brivetec.moon.ocr.MNOCRIDParam
import com.brivetec.moon.ocr.OCRTypeEnum
import com.brivetec.moon.ocr.util.OCRUtils
import com.brivetec.moon.sdk.common.Callback
import com.brivetec.moon.ui.dialog.widget.MNToast
import com.evrozo.ocr.scanner.engine.InfoCollection
import unnamed.IdCardResult

// 临时保存回调
private var pendingCallback: Callback.SuccessCallback<in IdCardResult>? = null

private fun launchLocalScan(
    context: Context,
    param: MNOCRIDParam,
    callback: Callback.SuccessCallback<in IdCardResult>,
    errorCallback: Callback.ErrorCallback?
) {
    pendingCallback = callback
    context.startActivity(Intent(context, MNLocalScanActivity::class.java).apply {
        putExtra("param", param)
    })
}

private fun launchDynamicScan(
    context: Context,
    param: MNOCRIDParam,
    callback: Callback.SuccessCallback<in IdCardResult>,
    errorCallback: Callback.ErrorCallback?
) {
    pendingCallback = callback
    context.startActivity(Intent(context, MNDynamicScanActivity::class.java).apply {
        putExtra("param", param)
    })
}

/**
 * isFront chooses which image path field is set, and the other keeps its default. The validity
 * period text is parsed into this same model by OCRUtils.
 */
internal fun onChooseIDCardResult(result: WBIDCardResultModel?, path: String?, isFront: Boolean) {
    if (result == null) {
        pendingCallback = null
        return
    }
    pendingCallback?.onSuccess(IdCardResult().apply {
        idNo = result.idcard
        // replace removes every space, not just the outer ones, so "AB C D" becomes "ABCD"; a null
        // value stays null.
        name = result.name?.replace(" ", "")
        sex = result.sex
        nation = result.nation?.replace(" ", "")
        birthday = result.birth
        address = result.address?.replace(" ", "")
        if (isFront) {
            imgFrontPath = path
        } else {
            imgBackPath = path
        }
        organ = result.authority?.replace(" ", "")
        OCRUtils.parseIDCardValidDate(this, result.validDate)
    })
    pendingCallback = null
}

internal fun onScanIDCardResult(
    context: Context?,
    result: InfoCollection?,
    path: String?,
    param: MNOCRIDParam?
) {
    // When any input is missing, the callback is dropped, and the engine result is still released
    // if it exists.
    if (result == null || context == null || param == null) {
        pendingCallback = null
        result?.setNull()
        return
    }
    val model = IdCardResult().apply {
        idNo = result.getFieldString(TFieldID.NUM)
        name = result.getFieldString(TFieldID.NAME)?.replace(" ", "")
        sex = result.getFieldString(TFieldID.SEX)
        nation = result.getFieldString(TFieldID.FOLK)?.replace(" ", "")
        birthday = result.getFieldString(TFieldID.BIRTHDAY)
        address = result.getFieldString(TFieldID.ADDRESS)?.replace(" ", "")

        // 1：正面，2：反面
        if (param.type == 1) {
            imgFrontPath = path
        } else {
            imgBackPath = path
        }
        organ = result.getFieldString(TFieldID.ISSUE)?.replace(" ", "")
        OCRUtils.parseIDCardValidDate(this, result.getFieldString(TFieldID.PERIOD))
    }
    when {
        param.type == 1 && (model.name.isNullOrEmpty() || model.idNo.isNullOrEmpty()) -> {
            MNToast.show(context, "识别失败")
            result.setNull()
            return
        }
        param.type == 2 && model.organ.isNullOrEmpty() -> {
            MNToast.show(context, "识别失败")
            result.setNull()
            return
        }
    }
    result.setNull()
    pendingCallback?.onSuccess(model)
    pendingCallback = null
}

/**
 * ID_CARD lets the user choose through the action sheet, while the LOCAL and SCAN types launch
 * directly. An unsupported type only shows a toast and leaves any stored callback as it was.
 */
internal fun scanIDCard(
    context: Context,
    param: MNOCRIDParam,
    callback: Callback.SuccessCallback<in IdCardResult>,
    callbackError: Callback.ErrorCallback?
) {
    when (param.ocrType) {
        OCRTypeEnum.ID_CARD -> {
            context.showActionSheet()
                .addAction("直接扫描") {
                    launchDynamicScan(context, param, callback, callbackError)
                    false
                }
                .addAction("相册上传") {
                    launchLocalScan(context, param, callback, callbackError)
                    false
                }
        }
        OCRTypeEnum.ID_CARD_LOCAL -> {
            //调用相册扫描
            launchLocalScan(context, param, callback, callbackError)
        }
        OCRTypeEnum.ID_CARD_SCAN -> {
            //调取相机扫描
            launchDynamicScan(context, param, callback, callbackError)
        }
        else -> {
            MNToast.show(context, "不支持的扫描类型(${param.ocrType})")
        }
    }
}
