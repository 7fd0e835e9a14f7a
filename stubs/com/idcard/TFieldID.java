/*
 * Stand-in for the card OCR engine's field ids (com.idcard, not served); nValue indexes the fields of a
 * result, TMAX is their count.
 */
package com.idcard;

public enum TFieldID {
    NUM, NAME, SEX, FOLK, BIRTHDAY, ADDRESS, ISSUE, PERIOD,
    TBANK_NUM, TBANK_NAME, TBANK_ORGCODE, TBANK_CLASS, TBANK_CARD_NAME,
    TMAX;

    public final int nValue = ordinal();
}
