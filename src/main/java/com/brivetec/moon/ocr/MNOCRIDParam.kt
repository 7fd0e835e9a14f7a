/*
 * ID card scan parameter with an integer type and an OCR type that defaults to ID_CARD.
 */
package com.brivetec.moon.ocr

class MNOCRIDParam(var type: Int = 0, var ocrType: OCRTypeEnum = OCRTypeEnum.ID_CARD) : MNOCRScanParam {
  override fun getOCRType(): OCRTypeEnum = ocrType
}
