/*
 * Stand-in for the card OCR engine's status codes (com.idcard, not served).
 */
package com.idcard;

public enum TStatus {
    TR_OK, TR_FAIL, TR_TIME_OUT, TR_BUILD_ERR
}
