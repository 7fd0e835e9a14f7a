/*
 * Stand-in for the webank build of the Bugly crash reporter (not served): it keeps the application context and
 * the data it is given; nothing is reported.
 */
package com.tencent.bugly.webank.crashreport;

import android.content.Context;

import com.tencent.bugly.webank.Bugly;

import java.util.Map;

public class CrashReport {

    public static void setSdkExtraData(Context context, String appId, String version) {
    }

    public static void putUserData(Context context, String key, String value) {
    }

    public static void setUserId(String userId) {
    }

    public static void postCatchedException(Throwable throwable) {
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        // Unlike Bugly, this installs no uncaught-exception handler and starts no upload.
        Bugly.applicationContext = context;
    }

    /** Asked for extra data to attach when a crash is handled. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                      String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
        }

        public void setAppChannel(String channel) {
        }

        public void setAppPackageName(String name) {
        }

        public void setAppVersion(String version) {
        }
    }
}
