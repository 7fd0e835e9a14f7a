/*
 * Stand-in for the WeBank cloud OCR SDK's bank card result (not served).
 */
package com.webank.mbank.ocr.net;

public class EXBankCardResult {
    public String bankcardNo;
    public String bankcardFullPhoto;
}
