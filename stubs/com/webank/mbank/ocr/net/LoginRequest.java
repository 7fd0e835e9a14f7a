/*
 * Stand-in for the WeBank OCR SDK's login request (not served): the signed session in the URL, a CSRF token back.
 */
package com.webank.mbank.ocr.net;

import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;

public class LoginRequest {

    public static class LoginResponse extends BaseResponse {
        public String csrfToken;
        public String bizSeqNo;
    }

    public static void requestExec(WeOkHttp http, String url, WeReq.Callback<LoginResponse> callback) {
        WeReq.post(http, url, Param.fields(), null, LoginResponse.class, callback);
    }
}
