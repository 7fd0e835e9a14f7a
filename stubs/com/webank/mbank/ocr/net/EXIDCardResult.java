/*
 * Stand-in for the WeBank OCR SDK's ID card result handed to the app (not served).
 */
package com.webank.mbank.ocr.net;

public class EXIDCardResult {
    public int type;
    public String orderNo;
    public String ocrId;
    public String sign;
    public String cardNum;
    public String name;
    public String sex;
    public String nation;
    public String birth;
    public String address;
    public String office;
    public String validDate;
    public String frontFullImageSrc;
    public String backFullImageSrc;
    public String frontWarning;
    public String frontMultiWarning;
    public String frontClarity;
    public String frontCrop;
    public String backWarning;
    public String backMultiWarning;
    public String backClarity;
    public String backCrop;
}
