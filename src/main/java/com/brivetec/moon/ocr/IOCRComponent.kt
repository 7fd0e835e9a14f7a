/*
 * Defines the contract for a scan component. A component declares which OCR types it handles and
 * is initialised with the app and an optional config. It then opens a scan screen that returns a
 * Serializable result.
 */
package com.brivetec.moon.ocr

import android.app.Application
import android.content.Context
import com.brivetec.moon.sdk.common.Callback
import java.io.Serializable

const val OCR_DATA_RESULT_KEY = "ocr_data_result_key"

/**
 * OCR组件
 */
interface IOCRComponent {
  /**
   * OCR识别能力
   */
  val ocrTypes: Array<OCRTypeEnum>

  /**
   * 初始化，某些能力需要传OCRConfig
   */
  fun init(app: Application, config: OCRConfig? = null, isFromOtherCpt: Boolean = false)

  /**
   * 拉起OCR扫描界面,回调结果返回T类型的泛型
   */
  fun <T : Serializable> openScan(context: Context, param: MNOCRScanParam? = null, callback: Callback.SuccessCallback<in T>, callbackError: Callback.ErrorCallback? = null)
}
