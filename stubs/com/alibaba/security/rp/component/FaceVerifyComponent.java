/*
 * Stand-in for the Alibaba real-person verification SDK's face-verification component (not served).
 * The camera liveness check can't run here; the verdict for the token comes from the verification
 * service stand-in (RPVerifyMananger).
 */
package com.alibaba.security.rp.component;

import android.content.Context;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.component.scanface.beans.GlobalParams;
import com.alibaba.security.rp.component.scanface.manager.RPVerifyMananger;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceVerifyComponent {

    public void startFaceVerify(Context context, JSONObject params, GlobalParams globalParams, FaceVerifyCallback callback) {
        RPSDK.AUDIT audit = RPVerifyMananger.audit(globalParams.verifyToken);
        JSONObject json = new JSONObject();
        try {
            json.put("auditStatus", audit.ordinal());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (audit == RPSDK.AUDIT.AUDIT_PASS) {
            callback.onSuccess(json);
        } else {
            callback.onFail(json);
        }
    }
}
