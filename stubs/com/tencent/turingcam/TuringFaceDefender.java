/*
 * Stand-in for Tencent Turing's face-defender (device risk) SDK (not served; a device service that can't run here):
 * it keeps the context it is started with and names its version.
 */
package com.tencent.turingcam;

import android.content.Context;

public class TuringFaceDefender {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }
}
