/*
 * Stand-in for the Alibaba biometrics SDK's permission helper (not served).
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Process;

public final class PermissionUtil {
    private PermissionUtil() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) when this app holds the permission. */
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
