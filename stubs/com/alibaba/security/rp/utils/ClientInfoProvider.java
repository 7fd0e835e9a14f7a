/*
 * Stand-in for the Alibaba real-person verification SDK's device-info provider (not served): the
 * device's model, system and the app's package, from the platform.
 */
package com.alibaba.security.rp.utils;

import android.os.Build;

import com.alibaba.security.rp.RPSDK;

import java.util.HashMap;
import java.util.Map;

public final class ClientInfoProvider {
    private static final ClientInfoProvider INSTANCE = new ClientInfoProvider();

    public static ClientInfoProvider getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getDeviceInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("osName", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        if (RPSDK.getContext() != null) {
            info.put("appName", RPSDK.getContext().getPackageName());
        }
        return info;
    }
}
