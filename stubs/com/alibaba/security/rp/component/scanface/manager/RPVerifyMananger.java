/*
 * Stand-in for the Alibaba real-person verification SDK's verification manager and the service behind
 * it (not served). The camera liveness check can't run here. Alibaba's service hands out a verify token
 * of 32 hex digits for a verification it accepts: such a token passes, any other fails, and no token
 * means nothing was verified. The status is the ordinal of RPSDK.AUDIT.
 */
package com.alibaba.security.rp.component.scanface.manager;

import android.content.Context;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.component.scanface.AuditResultCallback;

import java.util.regex.Pattern;

public final class RPVerifyMananger {

    private static final Pattern ISSUED_TOKEN = Pattern.compile("[0-9a-fA-F]{32}");

    private RPVerifyMananger() {
    }

    public static RPSDK.AUDIT audit(String verifyToken) {
        if (verifyToken == null || verifyToken.isEmpty()) {
            return RPSDK.AUDIT.AUDIT_NOT;
        }
        return ISSUED_TOKEN.matcher(verifyToken).matches() ? RPSDK.AUDIT.AUDIT_PASS : RPSDK.AUDIT.AUDIT_FAIL;
    }

    public static void startVerify(Context context, String verifyToken, String localModelPath, AuditResultCallback callback) {
        callback.onAuditStatus(audit(verifyToken).ordinal());
    }
}
