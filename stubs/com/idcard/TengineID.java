/*
 * Stand-in for the card OCR engine's engine ids (com.idcard, not served): which kind of card it reads.
 */
package com.idcard;

public enum TengineID {
    TIDCARD2, TIDBANK, TIDLPR, TIDJSZCARD, TIDXSZCARD, TIDBIZLIC, TIDTICKET, TIDSSCCARD, TIDPASSPORT, TIDEEPHK,
    TIDCARDBACK, TIDHOSPITALLIST
}
