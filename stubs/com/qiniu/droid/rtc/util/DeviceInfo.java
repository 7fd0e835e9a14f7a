/* Stand-in for the Qiniu RTC SDK's util.DeviceInfo (not in the tree): Base64, ids, dates and the device's names. */
package com.qiniu.droid.rtc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceInfo {
    /** Decodes URL-safe or plain Base64 into UTF-8 text; null when the text is not Base64. */
    public static String decodeBase64(String text) {
        try {
            return new String(Base64.decode(text.replace('+', '-').replace('/', '_'), Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String createSdkId() {
        return generateId();
    }

    public static boolean isToday(long timeMillis) {
        return DateUtils.isToday(timeMillis);
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
