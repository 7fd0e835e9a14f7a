/*
 * Stand-in for the constants of the Alibaba real-person verification SDK's components (not served).
 */
package com.alibaba.security.rp.component;

public final class ComponentConstants {
    /** Where the liveness models sit when the app has none of its own. */
    public static final String DEFAULT_MODEL_PATH = "/sdcard/tbrpsdk/";

    private ComponentConstants() {
    }
}
