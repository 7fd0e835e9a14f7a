/*
 * Stand-in for the WeBank OCR SDK's driving licence answer of the service (not served).
 */
package com.webank.mbank.ocr.net;

public class ResultOfDriverLicense {
    public String orderNo;
    public String ocrId;
    public String sign;
    public String retry;
    public String imageSrc;
    public String licenseNo;
    public String name;
    public String sex;
    public String nationality;
    public String address;
    public String birthDate;
    public String initialIssueDate;
    public String drivingClass;
    public String validFrom;
    public String validTo;

    @Override
    public String toString() {
        return "licenseNo=" + licenseNo + ",name=" + name + ",drivingClass=" + drivingClass;
    }
}
