/*
 * Stand-in for the Alibaba biometrics SDK's default settings (not served).
 */
package com.alibaba.security.biometrics.face.auth;

public final class Setting {
    public static final boolean DEBUG = false;
    public static final String DEFAULT_THEME = "default";
    /** Seconds a session may take. */
    public static final int DEFAULT_TIMEOUT = 30;
    public static final int DEFAULT_RETRY_TIMES_THRESHOLD = 3;
    public static final int DEFAULT_MINES_THRESHOLD = 3;
    public static final int DEFAULT_NOTFACE_THRESHOLD = 10;
    public static final float DEFAULT_ACTIVE_ACTION_THRESHOLD = 0.5f;
    public static final float DEFAULT_NOTACTIVE_ACTION_THRESHOLD = 0.5f;
    /** Mean luma a frame needs before a face in it is recognised. */
    public static final float DEFAULT_BRIGHTNESS_THRESHOLD = 40f;

    private Setting() {
    }
}
