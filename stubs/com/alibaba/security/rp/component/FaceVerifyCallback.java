/*
 * Stand-in for the Alibaba real-person verification SDK's face-verification callback (not served).
 */
package com.alibaba.security.rp.component;

import org.json.JSONObject;

public interface FaceVerifyCallback {
    void onFail(JSONObject json);

    void onSuccess(JSONObject json);

    void onError(JSONObject json);

    void onComplete(JSONObject json);
}
