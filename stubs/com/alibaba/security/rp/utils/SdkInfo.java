/*
 * Stand-in for the Alibaba real-person verification SDK's version and client info (not served).
 */
package com.alibaba.security.rp.utils;

import java.util.Map;

public final class SdkInfo {
    private static final SdkInfo INSTANCE = new SdkInfo();

    public final String rpSdkName = "rpsdk";
    public final String rpSdkVersion = "stand-in";
    public final String livenessSdkName = "liveness";
    public final String livenessSdkVersion = "stand-in";

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getClientInfo() {
        Map<String, String> info = ClientInfoProvider.getInstance().getDeviceInfo();
        info.put("rpSdkName", rpSdkName);
        info.put("rpSdkVersion", rpSdkVersion);
        return info;
    }
}
