/*
 * Stand-in for the Qiniu RTC SDK's util.RtcConfigHelper (not in the tree): the SDK's settings that its vendor's
 * config server hands out. That server can't be had, so the SDK's defaults stay; a fetch is logged.
 */
package com.qiniu.droid.rtc.util;

import android.content.Context;

import org.webrtc.Logging;

public class RtcConfigHelper {
    private static final RtcConfigHelper INSTANCE = new RtcConfigHelper();

    private Context context;

    public static RtcConfigHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void fetchIfStale() {
        Logging.d("RtcConfigHelper", "no config server: the SDK's defaults stay");
    }
}
