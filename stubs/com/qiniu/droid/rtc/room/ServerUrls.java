/*
 * Stand-in for the Qiniu RTC SDK's room.ServerUrls (not in the tree): where the room server is. The setting
 * "rtc.host" (a Java system property, e.g. http://127.0.0.1:8090) points it at a server on this machine; without it
 * the app's "api.host" setting is used.
 */
package com.qiniu.droid.rtc.room;

import android.content.Context;

public class ServerUrls {
    public static String getAuthBaseUrl(Context context) {
        String host = System.getProperty("rtc.host");
        if (host == null || host.isEmpty()) {
            host = System.getProperty("api.host", "");
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
