/*
 * Stand-in for the Alibaba real-person verification SDK's device-info callback (not served).
 */
package com.alibaba.security.rp.component;

import org.json.JSONObject;

public interface DeviceInfoCallback {
    void onSuccess(JSONObject json);

    void onFailure(JSONObject json);
}
