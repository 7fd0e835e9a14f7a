/*
 * Origin of a scan request; CaptureActivity sets NONE on resume and the back key checks it.
 */
package com.evrozo.ocr.scanner;

public enum IntentSource {
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
