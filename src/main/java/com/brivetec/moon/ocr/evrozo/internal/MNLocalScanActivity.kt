/*
 * Lets the user pick a gallery image and sends it for ID-card or bank-card recognition in two
 * chained HTTP calls. The first call posts the user and sign parameters to MoonTROCR.localSignUrl
 * and receives a SignModel. The second call copies the signing fields and the image's base64
 * string into a request for the matching card type. It passes the result and the image path to
 * onChooseIDCardResult or onChooseBankCardResult. A progress dialog stays up from the first call
 * until the second call's onFinish runs, or until the sign call fails. onStop sends nulls to both
 * callbacks when the activity finishes.
 */
package com.brivetec.moon.ocr.evrozo.internal

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import com.brivetec.moon.ocr.MNOCRBankParam
import com.brivetec.moon.ocr.MNOCRIDParam
import com.brivetec.moon.ocr.MNOCRScanParam
import com.brivetec.moon.ocr.evrozo.MoonTROCR
import com.brivetec.moon.ocr.util.OCRUtils
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.ui.dialog.widget.MNToast
import java.io.File

internal class MNLocalScanActivity : Activity() {

    private val pickRequestCode = 2001
    private lateinit var mParam: MNOCRScanParam
    /**
     * It is created when the activity is constructed, so it uses that thread's looper, and it is
     * handed to getBitmapBase64.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mParam = intent.getSerializableExtra("param") as MNOCRScanParam
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, pickRequestCode)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-OK result or missing data finishes the activity. An OK result with a different
        // request code neither uploads nor finishes.
        if (resultCode != Activity.RESULT_OK || data == null) {
            finish()
        } else {
            if (requestCode == pickRequestCode) {
                val path = OCRUtils.getFilePath(data)
                uploadImg(path)
            }
        }
    }

    private fun uploadImg(path: String) {
        // If the path does not exist, the method returns before any dialog or request.
        if (!File(path).exists()) {
            MNToast.show(this, "无效的图片")
            return
        }
        // The success path dismisses this dialog in onFinish of the recognition request, and the
        // failure path dismisses it in the sign call's error handler.
        val dialog = ProgressDialog.show(this, "", "请稍后")
        dialog.show()
        val requestParams = SignRequestParam(MoonTROCR.localSignUrl)
        requestParams.addParam("userId", MoonTROCR.userId)
        // Every entry of MoonTROCR.mSignParams is added after userId.
        for ((key, value) in MoonTROCR.mSignParams) {
            requestParams.addParam(key, value)
        }

        CommonSdk.http().post<SignModel>(requestParams, { model ->
            val param = mParam
            if (param is MNOCRIDParam) {
                val requestParam = WBLocalIDCardRequestParam()
                // A type of 1 becomes cardType "0" and any other type becomes "1". The same check
                // gives the boolean passed to onChooseIDCardResult.
                requestParam.cardType = if (param.type == 1) "0" else "1"
                requestParam.webankAppId = model.webankAppId
                requestParam.version = model.version
                requestParam.nonce = model.nonce
                requestParam.sign = model.sign
                requestParam.orderNo = model.orderNo
                // The second request is sent only inside this callback, after idcardStr holds the
                // base64 image.
                getBitmapBase64(path, handler, {
                    requestParam.idcardStr = it
                    CommonSdk.http().post<WBIDCardResultModel>(requestParam, { result ->
                        onChooseIDCardResult(result, path, param.type == 1)
                    }, { e ->
                        MNToast.show(this, e.message ?: "")
                    }, onFinish = {
                        dialog.dismiss()
                        finish()
                    })
                })
            } else if (param is MNOCRBankParam) {
                val requestParam = WBLocalBankRequestParam()
                requestParam.webankAppId = model.webankAppId
                requestParam.version = model.version
                requestParam.nonce = model.nonce
                requestParam.sign = model.sign
                requestParam.orderNo = model.orderNo
                // This follows the same order as the ID branch, with the base64 image going into
                // bankcardStr.
                getBitmapBase64(path, handler, {
                    requestParam.bankcardStr = it
                    CommonSdk.http().post<WBBankCardResultModel>(requestParam, { result ->
                        onChooseBankCardResult(result, path)
                    }, { e ->
                        MNToast.show(this, e.message ?: "")
                    }, onFinish = {
                        dialog.dismiss()
                        finish()
                    })
                })
            }
        }, {
            // On a sign failure the dialog is dismissed, a toast appears only if there is a
            // non-empty message, and the activity finishes.
            dialog.dismiss()
            val message = it.message
            if (!message.isNullOrEmpty()) {
                MNToast.show(this, message)
            }
            finish()
        })
    }


    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            // Both callbacks get nulls, and the ID callback also gets true.
            onChooseIDCardResult(null, null, true)
            onChooseBankCardResult(null, null)
        }
    }
}
