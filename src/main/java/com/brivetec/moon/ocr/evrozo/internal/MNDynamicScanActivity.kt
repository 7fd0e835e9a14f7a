/*
 * Starts a camera scan for an ID card or a bank card and returns the recognition result through
 * the scan callbacks. onCreate chooses the engine type from the class of the "param" extra and
 * sets the recognition mode on the shared InternalOCR engine. It then passes that engine to
 * WOcrActivity. onActivityResult saves the captured bitmap, which is kept in the static
 * CaptureActivity.sourceBitmap, to the app cache directory and frees it. It then calls
 * onScanIDCardResult or onScanBankCardResult. When the activity finishes, onStop calls both
 * callbacks with nulls.
 */
package com.brivetec.moon.ocr.evrozo.internal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.idcard.TParam
import com.idcard.TengineID
import com.brivetec.moon.ocr.MNOCRIDParam
import com.brivetec.moon.ocr.MNOCRScanParam
import com.brivetec.moon.ocr.evrozo.InternalOCR
import com.brivetec.moon.ocr.util.OCRUtils
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.ui.dialog.widget.MNToast
import com.evrozo.ocr.scanner.CaptureActivity
import com.evrozo.ocr.scanner.WOcrActivity
import com.evrozo.ocr.scanner.engine.InfoCollection
import unnamed.OcrEngine

internal class MNDynamicScanActivity : Activity() {

    /**
     * Set from the "param" extra in onCreate and later cast to MNOCRIDParam when isIdCard is true.
     */
    private lateinit var mParam: MNOCRScanParam
    private val recognizeRequestCode = 2001
    private var isIdCard = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mParam = intent.getSerializableExtra("param") as MNOCRScanParam
        isIdCard = mParam is MNOCRIDParam
        // TIDCARD2 is the default, and any parameter that is not an MNOCRIDParam, such as a bank
        // parameter, switches to TIDBANK.
        var id = TengineID.TIDCARD2
        if (mParam !is MNOCRIDParam) {
            id = TengineID.TIDBANK
        }
        // The engine type and mode are set on the shared engine before it goes into the intent, so
        // WOcrActivity gets an engine that is already set up.
        InternalOCR.mEngine.TR_SetSupportEngine(id)
        val intent = Intent(this, WOcrActivity::class.java)

        if (id == TengineID.TIDBANK) {
            InternalOCR.mEngine.TR_SetParam(TParam.T_SET_RECMODE, 1)
        } else {
            InternalOCR.mEngine.TR_SetParam(TParam.T_SET_RECMODE, 0)
        }
        // The keys are the classes' simple names, "OcrEngine" and "TengineID".
        intent.putExtra(OcrEngine::class.java!!.getSimpleName(), InternalOCR.mEngine)
        intent.putExtra(TengineID::class.java!!.getSimpleName(), id)
        intent.putExtra("MODE", 2)
        intent.putExtra("IS_DECODE_IN_RECT", true)
        intent.putExtra("IS_MATTING", false)

        startActivityForResult(intent, recognizeRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result finishes the activity before the request code is checked.
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            finish()
            return
        }
        if (requestCode == recognizeRequestCode) {
            val infoCollection = data.getSerializableExtra("info") as? InfoCollection
            // A result is reported only when a bitmap that has not been recycled was left in the
            // static field.
            if (CaptureActivity.sourceBitmap != null && !CaptureActivity.sourceBitmap.isRecycled) {
                val picUrl = OCRUtils.savePicture(CommonSdk.environment().appCacheDir().absolutePath, CaptureActivity.sourceBitmap, "evrozo")
                // The bitmap is recycled and the field cleared after saving, so the static field
                // stops holding the image.
                CaptureActivity.sourceBitmap.recycle()
                CaptureActivity.sourceBitmap = null
                if (isIdCard) {
                    onScanIDCardResult(this, infoCollection, picUrl, mParam as MNOCRIDParam)
                } else {
                    onScanBankCardResult(infoCollection, picUrl)
                }
                // Finishing waits 400 ms, posted through CommonSdk.task().
                CommonSdk.task().post(400) { finish() }

            } else {
                MNToast.show(this, "识别失败")
                finish()
            }
        }
    }

    /**
     * This runs on every finishing path, including after a result has already been delivered.
     */
    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            onScanIDCardResult(null, null, null, null)
            onScanBankCardResult(null, null)
        }
    }
}
