/*
 * Stand-in for the WeBank OCR SDK's bank card result handed to the app (not served).
 */
package com.webank.mbank.ocr.net;

import android.graphics.Bitmap;

public class EXBankCardResult {
    public String orderNo;
    public String ocrId;
    public String bankcardNo;
    public String bankcardValidDate;
    public Bitmap bankcardNoPhoto;
    public String bankcardFullPhoto;
    public String warningCode;
    public String warningMsg;
    public String multiWarningCode;
    public String multiWarningMsg;
    public String clarity;
}
