/*
 * Stand-in for the Alibaba biometrics SDK's parameter reader (not served): the caller's parameter
 * bundle with the session ids it carries.
 */
package com.alibaba.security.biometrics.auth.params;

import android.os.Bundle;

public class FaceParamsHelper {
    private Bundle params = new Bundle();

    public static FaceParamsHelper explain(Bundle params) {
        FaceParamsHelper helper = new FaceParamsHelper();
        if (params != null) {
            helper.params = params;
        }
        return helper;
    }

    /** Defaults: no ids, every setting at the value its readers give when it is absent. */
    public void initDefault() {
        params = new Bundle();
    }

    public Bundle getParams() {
        return params;
    }

    public String getAppID() {
        return params.getString("K_APP_ID");
    }

    public String getDeviceID() {
        return params.getString("K_DEVICE_ID");
    }

    public String getSceneID() {
        return params.getString("K_SCENE_ID");
    }

    public String getUserID() {
        return params.getString("K_USER_ID");
    }
}
