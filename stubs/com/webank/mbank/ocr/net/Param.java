/*
 * Stand-in for the WeBank OCR SDK's session parameters (not served): what login and the uploads send.
 */
package com.webank.mbank.ocr.net;

import java.util.HashMap;
import java.util.Map;

public class Param {
    private static String orderNo;
    private static String ocrId;
    private static String appId;
    private static String version;
    private static String nonce;
    private static String userId;
    private static String sign;
    private static String csrfToken;
    private static String bizeSeqNo;
    private static String deviceInfo;
    private static String cardType;
    private static String vehicleLicenseSide;

    public static String getOrderNo() {
        return orderNo;
    }

    public static void setOrderNo(String value) {
        orderNo = value;
    }

    public static String getOcrId() {
        return ocrId;
    }

    public static void setOcrId(String value) {
        ocrId = value;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String value) {
        appId = value;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String value) {
        version = value;
    }

    public static String getNonce() {
        return nonce;
    }

    public static void setNonce(String value) {
        nonce = value;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static String getSign() {
        return sign;
    }

    public static void setSign(String value) {
        sign = value;
    }

    public static String getCsrfToken() {
        return csrfToken;
    }

    public static void setCsrfToken(String value) {
        csrfToken = value;
    }

    public static String getBizeSeqNo() {
        return bizeSeqNo;
    }

    public static void setBizeSeqNo(String value) {
        bizeSeqNo = value;
    }

    public static String getDeviceInfo() {
        return deviceInfo;
    }

    public static void setDeviceInfo(String value) {
        deviceInfo = value;
    }

    public static String getCardType() {
        return cardType;
    }

    public static void setCardType(String value) {
        cardType = value;
    }

    public static String getVehicleLicenseSide() {
        return vehicleLicenseSide;
    }

    public static void setVehicleLicenseSide(String value) {
        vehicleLicenseSide = value;
    }

    /** The session fields every upload sends. */
    static Map<String, String> fields() {
        Map<String, String> m = new HashMap<>();
        m.put("appId", appId);
        m.put("orderNo", orderNo);
        m.put("ocrId", ocrId);
        m.put("userId", userId);
        m.put("csrfToken", csrfToken);
        m.put("bizSeqNo", bizeSeqNo);
        m.put("deviceInfo", deviceInfo);
        return m;
    }
}
