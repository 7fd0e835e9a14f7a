/*
 * Stand-in for the Alibaba biometrics SDK's support check (not served): whether this device can run
 * a liveness session, and the error code when it can't.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

public interface SupportChecker {
    boolean isSupported(Bundle options);

    int getErrorCode();
}
