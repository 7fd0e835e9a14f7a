/*
 * Stand-in for the card OCR engine's settings (com.idcard, not served).
 */
package com.idcard;

public enum TParam {
    /** 0: read the live preview, 1: read a still photo. */
    T_SET_RECMODE,
    /** Whether the engine checks a card for being a copy (a photo of a photo). */
    T_SET_CHECKCOPY_MODE
}
