package com.brivetec.moon.ocr

import android.app.Application
import android.content.Context
import com.brivetec.moon.sdk.ComponentsInstaller
import com.brivetec.moon.sdk.common.Callback.SuccessCallback
import com.brivetec.moon.sdk.log.LogUtil
import unnamed.BankCardModel
import unnamed.IdCardResult
import java.io.Serializable

object MoonOCR {

  /**
   * Null until mConfig is assigned; nothing in this object sets it.
   */
  val authorizationID get() = mConfig?.authorizationID

  var mConfig: OCRConfig? = null
  private val components: MutableMap<OCRTypeEnum, IOCRComponent> = mutableMapOf()

  /**
   * 初始化
   *
   * @param app Application
   */
  fun init(app: Application) {
    ComponentsInstaller.installEnvironment(app)
  }

  /**
   * 扫描SDK中用于管理其他组件，请勿自行调用
   */
  fun register(component: IOCRComponent) {
    // One component may serve several types; each type maps to exactly one component.
    component.ocrTypes.forEach { type ->
      val com = components[type]
      // Re-registering the same instance is silent; a different one logs an error and still
      // replaces the earlier one.
      if (com != null && com != component) {
        LogUtil.e("初始化了重复的扫描组件(${type.name})，\n(${com::class.qualifiedName})  -->>  (${component::class.qualifiedName})。\n请检查是否多次调用init()方法或者引入了重复的扫描库")
      }
      components[type] = component
    }
  }

  /**
   * 拉起扫描界面
   *
   * @param context Context
   * @param param MNOCRScanParam 扫描类型参数
   * @param callback SuccessCallback<in T> 用于接收返回结果
   */
  fun <T : Serializable> openScan(context: Context, param: MNOCRScanParam, callback: SuccessCallback<in T>) {
    // If no component is registered for this type, nothing happens and the callback never fires.
    components[param.getOCRType()]?.openScan(context, param, callback)
  }

  /**
   * 拉起 银行卡 OCR 扫描界面
   *
   * @param context Context
   * @param ocrType OCRTypeEnum 识别类型（默认 BANK_CARD_SCAN）
   * @param callback SuccessCallback<in BankCardModel> 返回银行卡信息
   */
  @JvmStatic
  @JvmOverloads
  fun scanBankCard(context: Context, ocrType: OCRTypeEnum = OCRTypeEnum.BANK_CARD_SCAN, callback: SuccessCallback<in BankCardModel>) {
    openScan(context, MNOCRBankParam(ocrType), callback)
  }

  /**
   * Kotlin lambda overload; a null callback still opens the scan but drops the result.
   */
  fun scanBankCard(context: Context, ocrType: OCRTypeEnum = OCRTypeEnum.BANK_CARD_SCAN, callback: ((BankCardModel) -> Unit)?) {
    scanBankCard(context, ocrType, object : SuccessCallback<BankCardModel> {
      override fun onSuccess(result: BankCardModel) {
        callback?.invoke(result)
      }
    })
  }

  /**
   * 拉起 身份证 OCR 扫描界面
   *
   * @param context Context
   * @param ocrType OCRTypeEnum 识别类型（默认 ID_CARD_SCAN）
   * @param callback SuccessCallback<in IdCardResult> 返回身份证信息
   */
  @JvmStatic
  @JvmOverloads
  fun scanIDCard(context: Context, ocrType: OCRTypeEnum = OCRTypeEnum.ID_CARD_SCAN, callback: SuccessCallback<in IdCardResult>) {
    // Type 0 is passed here, unlike front and back.
    openScan(context, MNOCRIDParam(0, ocrType), callback)
  }

  fun scanIDCard(context: Context, ocrType: OCRTypeEnum = OCRTypeEnum.ID_CARD_SCAN, callback: ((IdCardResult) -> Unit)?) {
    scanIDCard(context, ocrType, object : SuccessCallback<IdCardResult> {
      override fun onSuccess(result: IdCardResult) {
        callback?.invoke(result)
      }
    })
  }


  /**
   * 拉起 身份证国徽的 OCR 扫描界面
   *
   * @param context Context
   * @param ocrType OCRTypeEnum 识别类型（默认 ID_CARD_SCAN）
   * @param callback SuccessCallback<in IdCardResult> 返回身份证国徽信息
   */
  @JvmStatic
  @JvmOverloads
  fun scanIDCardBack(context: Context, ocrType: OCRTypeEnum = OCRTypeEnum.ID_CARD_SCAN, callback: SuccessCallback<in IdCardResult>) {
    // Type 2 is passed here.
    openScan(context, MNOCRIDParam(2, ocrType), callback)
  }

  fun scanIDCardBack(context: Context, ocrType: OCRTypeEnum = OCRTypeEnum.ID_CARD_SCAN, callback: ((IdCardResult) -> Unit)?) {
    scanIDCardBack(context, ocrType, object : SuccessCallback<IdCardResult> {
      override fun onSuccess(result: IdCardResult) {
        callback?.invoke(result)
      }
    })
  }

  /**
   * 拉起 身份证人像面的 OCR 扫描界面
   *
   * @param context Context
   * @param ocrType OCRTypeEnum 识别类型（默认 ID_CARD_SCAN）
   * @param callback SuccessCallback<in IdCardResult> 返回身份证人像面信息
   */
  @JvmStatic
  @JvmOverloads
  fun scanIDCardFront(context: Context, ocrType: OCRTypeEnum = OCRTypeEnum.ID_CARD_SCAN, callback: SuccessCallback<in IdCardResult>) {
    // Type 1 is passed here.
    openScan(context, MNOCRIDParam(1, ocrType), callback)
  }

  fun scanIDCardFront(context: Context, ocrType: OCRTypeEnum = OCRTypeEnum.ID_CARD_SCAN, callback: ((IdCardResult) -> Unit)?) {
    scanIDCardFront(context, ocrType, object : SuccessCallback<IdCardResult> {
      override fun onSuccess(result: IdCardResult) {
        callback?.invoke(result)
      }
    })
  }

  /**
   * 人脸活体
   *
   * @param context Context
   * @param callback SuccessCallback<in BankCardModel> 返回银行卡信息
   */
  fun scanFaceActive(context: Context, callback: SuccessCallback<in BankCardModel>) {

  }
}
