/*
 * Stand-in for the Alibaba real-person verification SDK's verification manager and the service behind
 * it (not served). A verification runs the in-tree liveness check (com.alibaba.security.biometrics.build:
 * the processor chain, where FaceDetectProcessor takes detection-only requests and FaceLivenessProcessor
 * opens the liveness page, whose session reports back through AuthActivity);
 * its result goes with the verify token to the service. Alibaba's service hands out a verify token of
 * 32 hex digits for a verification it accepts: with a passed liveness result such a token passes, any
 * other fails; a liveness check that fails or can't run on the device fails, and no token means
 * nothing was verified. The status is the ordinal of RPSDK.AUDIT.
 */
package com.alibaba.security.rp.component.scanface.manager;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.build.AuthHandler;
import com.alibaba.security.biometrics.build.FaceDetectProcessor;
import com.alibaba.security.biometrics.build.FaceLivenessProcessor;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;
import com.alibaba.security.biometrics.util.LogUtil;
import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.component.scanface.AuditResultCallback;

import java.io.File;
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

    /** The service's verdict on a liveness result: passed (r 0) with its best image saved. */
    static RPSDK.AUDIT audit(String verifyToken, LivenessResult result) {
        boolean passed = result != null && result.getR() == 0 && result.getQi() != null
                && result.getQi().getP() != null && new File(result.getQi().getP()).isFile();
        return passed ? audit(verifyToken) : RPSDK.AUDIT.AUDIT_FAIL;
    }

    public static void startVerify(Context context, final String verifyToken, String localModelPath, final AuditResultCallback callback) {
        if (audit(verifyToken) == RPSDK.AUDIT.AUDIT_NOT) {
            callback.onAuditStatus(RPSDK.AUDIT.AUDIT_NOT.ordinal());
            return;
        }
        Bundle params = new Bundle();
        params.putInt("SDK_TYPE", 1);
        AuthContext authContext = new AuthContext(context, AuthContext.AuthType.BIO_FACE, params, new AuthContext.AuthCallback() {
            @Override
            public void onSuccess(AuthContext context, Bundle data) {
                callback.onAuditStatus(audit(verifyToken, (LivenessResult) data.getSerializable("K_RESULT_DATA")).ordinal());
            }

            @Override
            public void onError(AuthContext context, int errorCode, Bundle data) {
                LogUtil.e("liveness error " + errorCode);
                callback.onAuditStatus(RPSDK.AUDIT.AUDIT_FAIL.ordinal());
            }

            @Override
            public void onMessage(AuthContext context, String message, Bundle data) {
                LogUtil.i("liveness message " + message);
            }

            @Override
            public int onBeforeRetry(AuthContext context, Bundle data) {
                return 0;
            }

            @Override
            public void doRecord(Bundle event) {
                LogUtil.d("liveness event " + event);
            }
        });
        AuthHandler chain = new FaceDetectProcessor();
        chain.append(new FaceLivenessProcessor());
        chain.authenticate(authContext);
    }
}
