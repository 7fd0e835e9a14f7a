/*
 * Lets the user pick an ID-card photo from the gallery, sends it for OCR and publishes the
 * recognised fields as an `IdCardInfo` event. The work is a chain of three steps. `onCreate` opens
 * the picker, and `onActivityResult` passes the chosen path to `uploadImg`. `uploadImg` first
 * posts a token request, then compresses and Base64-encodes the image off the main thread, then
 * posts the OCR request. `fillIdCardResult` maps the OCR reply. The activity ends once that chain
 * finishes or fails.
 */
package cn.com.dranevex.car.ecology.third.ocr.idcard

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore

import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.third.ocr.GetTengXuntokenParam
import cn.com.dranevex.car.ecology.third.ocr.TencentTokenDTO
import cn.com.dranevex.car.ecology.util.postIdCardSuccessEvent

import com.brivetec.moon.ocr.util.OCRUtils
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.ui.dialog.widget.MNToast

import java.io.File

import unnamed.IdCardInfo

/**
 * 本地上传图片
 */
class LocIdCardActivity : Activity() {

    /**
     * Taken from the "cardType" extra, defaulting to "0"; "0" is handled as the front side and any
     * other value as the back.
     */
    private var idCardType: String? = null
    private val pickRequestCode = 2001

    /**
     * A no-argument `Handler` binds to the looper of the creating thread, here the main thread, so
     * the encoded image comes back to the main thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        idCardType = intent.getStringExtra("cardType") ?: "0"
        // The activity shows no layout of its own and opens the gallery at once; it closes itself
        // through `onActivityResult` or the upload callbacks.
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                pickRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing result intent closes the activity without any request.
        if (resultCode != Activity.RESULT_OK || data == null) {
            finish()
            return
        }

        if (requestCode == pickRequestCode) {
            uploadImg(OCRUtils.getFilePath(data))
        }
    }

    /**
     * The progress dialog stays up across both requests; it is dismissed in the OCR request's
     * `onFinish` or the token request's `onError`, and each of those also finishes the activity.
     */
    private fun uploadImg(_imagePath: String) {
        if (!File(_imagePath).exists()) {
            MNToast.show(this, "无效的图片")
            return
        }
        var progressDialog = ProgressDialog.show(this, "", "请稍后")
        progressDialog.show()

        var param = GetTengXuntokenParam()
        param.userId = LoginPrefs.getId()
        param.signType = "1"
        // The first request returns the app id, version, nonce, sign and order number that the OCR
        // request must carry.
        CommonSdk.http().post(param,
                { dto: TencentTokenDTO ->
                    run {
                        val localIDCardRequestParam = WBLocalIDCardRequestParam()
                        localIDCardRequestParam.cardType = idCardType ?: "0"
                        localIDCardRequestParam.webankAppId = dto.webankAppId
                        localIDCardRequestParam.version = dto.version
                        localIDCardRequestParam.nonce = dto.nonce
                        localIDCardRequestParam.sign = dto.sign
                        localIDCardRequestParam.orderNo = dto.orderNo
                        // Runs on a background executor; if compression throws, the callback
                        // receives "" and the OCR request is still sent with an empty image.
                        _imagePath.getBitmapBase64(handler) { bitBase64 ->
                            run {
                                // 设置图片的压缩base64字符串
                                localIDCardRequestParam.idcardStr = bitBase64
                                CommonSdk.http().post(localIDCardRequestParam,
                                        { result: WBIDCardResultModel? ->
                                            run {

                                                if (idCardType != null) {
                                                    // The `front` flag is true only for type "0", which
                                                    // picks whether the path goes to `imgFrontPath` or
                                                    // `imgBackPath`.
                                                    fillIdCardResult(result, _imagePath, idCardType == "0")
                                                }
                                            }
                                        }, { e -> run { MNToast.show(this, e.message ?: "") } },
                                        onFinish = { progressDialog.dismiss(); finish() })
                            }
                        }
                    }
                },
                onError = { e -> run { progressDialog.dismiss();if (!e.message.isNullOrEmpty()) MNToast.show(this, e.message!!); finish() } })
    }

    /**
     * A null result posts no event; otherwise spaces are stripped from name, nation, address and
     * authority, so "A B" becomes "AB".
     */
    private fun fillIdCardResult(result: WBIDCardResultModel?, imgPath: String, front: Boolean) {
        if (result != null) {
            val ret = IdCardInfo()
            ret.idNo = result.idcard
            ret.name = result.name?.replace(" ", "")
            ret.sex = result.sex
            ret.nation = result.nation?.replace(" ", "")
            ret.birthday = result.birth
            ret.address = result.address?.replace(" ", "")
            if (front) {
                ret.imgFrontPath = imgPath
                ret.idCardType = "0"
            } else {
                ret.imgBackPath = imgPath
                ret.idCardType = "1"
            }

            ret.organ = result.authority?.replace(" ", "")
            parseIDCardValidDate(ret, result.validDate)

            postIdCardSuccessEvent(ret)
        }
    }

}
