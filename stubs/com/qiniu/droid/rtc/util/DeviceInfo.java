/* Stand-in for the Qiniu RTC SDK's util.DeviceInfo (not in the tree): Base64, ids, dates and the device's names. */
package com.qiniu.droid.rtc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.webrtc.StatsReport;

public class DeviceInfo {
    /** Decodes URL-safe or plain Base64 into UTF-8 text; null when the text is not Base64. */
    public static String decodeBase64(String text) {
        try {
            return new String(Base64.decode(text.replace('+', '-').replace('/', '_'), Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static final AtomicLong NEXT_ID = new AtomicLong();

    /** Ids of this process's connections and tracks: 1, 2, 3, ... */
    public static long nextId() {
        return NEXT_ID.incrementAndGet();
    }

    public static String getDeviceId() {
        return generateId().substring(0, 16);
    }

    public static String getAgent() {
        return "android_" + Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /** True for a text of digits, with an optional sign and one decimal point. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** A legacy stats report's values by name. */
    public static Map<String, String> getStatsValues(StatsReport report) {
        Map<String, String> values = new HashMap<>();
        for (StatsReport.Value value : report.values) {
            values.put(value.name, value.value);
        }
        return values;
    }

    /** The beauty filter's settings file (none is shipped: the filter's defaults). */
    public static String getBeautyConfig(Context context) {
        return null;
    }

    /** Whether the beauty filter's extra option is turned off for this device (never here). */
    public static boolean isOptionDisabled(Context context) {
        return false;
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
