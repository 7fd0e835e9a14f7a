/*
 * Scan parameter whose mutable OCR type defaults to BANK_CARD.
 */
package com.brivetec.moon.ocr

class MNOCRBankParam @JvmOverloads constructor(var ocrType: OCRTypeEnum = OCRTypeEnum.BANK_CARD) : MNOCRScanParam {
  override fun getOCRType(): OCRTypeEnum = ocrType
}
