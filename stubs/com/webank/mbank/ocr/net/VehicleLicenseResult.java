/*
 * Stand-in for the WeBank OCR SDK's vehicle licence answer of the service (not served).
 */
package com.webank.mbank.ocr.net;

public class VehicleLicenseResult {
    public String orderNo;
    public String ocrId;
    public String sign;
    public String retry;
    public String vehicleLicenseSide;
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
    public String authorizedCarryCapacity;
    public String authorizedLoadQuality;
    public String fileNumber;
    public String total;
    public String inspectionRecord;
    public String externalDimensions;
    public String totalQuasiTractionMass;
    public String curbWeright;
    public String licensePlateNum;

    @Override
    public String toString() {
        return "side=" + vehicleLicenseSide + ",plateNo=" + plateNo + ",licensePlateNum=" + licensePlateNum;
    }
}
