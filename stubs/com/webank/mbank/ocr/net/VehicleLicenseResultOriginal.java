/*
 * Stand-in for the WeBank OCR SDK's vehicle licence front page result (not served).
 */
package com.webank.mbank.ocr.net;

public class VehicleLicenseResultOriginal {
    public String orderNo;
    public String ocrId;
    public String sign;
    public String imageSrc;
    public String plateNo;
    public String vehicleType;
    public String owner;
    public String address;
    public String useCharacter;
    public String model;
    public String vin;
    public String engineNo;
    public String registeDate;
    public String issueDate;
    public String licenseStamp;
}
