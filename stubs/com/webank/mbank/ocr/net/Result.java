/*
 * Stand-in for the WeBank OCR SDK's ID card answer of the service (not served).
 */
package com.webank.mbank.ocr.net;

public class Result {
    public String orderNo;
    public String ocrId;
    public String sign;
    public String retry;
    public String name;
    public String sex;
    public String nation;
    public String birth;
    public String address;
    public String idcard;
    public String authority;
    public String validDate;
    public String warning;
    public String multiWarning;
    public String clarity;
    public String frontCrop;
    public String backCrop;
}
