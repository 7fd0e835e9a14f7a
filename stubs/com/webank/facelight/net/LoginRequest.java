/*
 * Stand-in for the WeBank face SDK's login request (not served): the signed session in the URL, the session key
 * (encrypted) in the body; the answer comes back encrypted with that key as enMsg.
 */
package com.webank.facelight.net;

import com.webank.facelight.net.model.Param;
import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest {

    public static class LoginResponse {
        public String code;
        public String msg;
        public String debugMsg;
        public String enMsg;
    }

    public static void requestExec(WeOkHttp http, String url, String key, String enKey,
                                   WeReq.Callback<LoginResponse> callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("encryptedAESKey", enKey);
        fields.put("deviceInfo", Param.getDeviceInfo());
        fields.put("faceId", Param.getFaceId());
        WeReq.post(http, url, fields, null, LoginResponse.class, callback);
    }
}
