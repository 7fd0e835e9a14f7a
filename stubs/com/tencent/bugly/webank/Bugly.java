package com.tencent.bugly.webank;

import android.content.Context;

/**
 * Stand-in for the webank build of the Bugly crash reporter (not served by a registry): the app only reads the
 * context that the reporter keeps. Nothing here reports crashes.
 */
public final class Bugly {

    /** The application context the reporter was started with; null until someone sets it. */
    public static Context applicationContext;

    private Bugly() {
    }
}
