/*
 * Stand-in for the WeBank cloud OCR SDK's ID card result (not served).
 */
package com.webank.mbank.ocr.net;

public class EXIDCardResult {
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
}
