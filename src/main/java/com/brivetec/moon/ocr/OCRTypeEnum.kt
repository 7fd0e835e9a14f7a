/*
 * OCR types that serve as keys when components register and when scans are routed.
 */
package com.brivetec.moon.ocr

enum class OCRTypeEnum {
  // Normal
  ID_CARD, ID_CARD_LOCAL, ID_CARD_SCAN,
  BANK_CARD, BANK_CARD_LOCAL, BANK_CARD_SCAN,

  // 活体
  FACE_ACTIVE
}
