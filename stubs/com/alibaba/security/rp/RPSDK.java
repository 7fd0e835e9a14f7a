/*
 * Stand-in for the Alibaba real-person verification SDK (not served). Liveness needs the vendor's camera
 * flow and service, which can't run here: start answers AUDIT_NOT (not verified, as when the user backs out).
 */
package com.alibaba.security.rp;

import android.content.Context;

public final class RPSDK {

    public enum AUDIT {
        AUDIT_IN_AUDIT, AUDIT_FAIL, AUDIT_PASS, AUDIT_NOT, AUDIT_EXCEPTION
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String msg, String extra);
    }

    private static Context context;

    private RPSDK() {
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void start(String verifyToken, Context activity, RPCompletedListener listener) {
        if (context == null) {
            throw new IllegalStateException("RPSDK.initialize was not called");
        }
        listener.onAuditResult(AUDIT.AUDIT_NOT, "实人认证不可用", null);
    }
}
