/*
 * Stand-in for the WeBank OCR SDK's settings (not served): logging, the IPv6 host and cropped pictures, all off.
 */
package com.webank.mbank.ocr.tools;

public class WbCloudOcrConfig {

    private static final WbCloudOcrConfig INSTANCE = new WbCloudOcrConfig();

    private boolean ipv6;

    public static WbCloudOcrConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnableLog() {
        return false;
    }

    public boolean isIpv6() {
        return ipv6;
    }

    public void setIpv6(boolean ipv6) {
        this.ipv6 = ipv6;
    }

    public boolean isRetCrop() {
        return false;
    }
}
