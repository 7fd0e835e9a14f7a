/*
 * Stand-in for the WeBank OCR SDK's driving licence request (not served): the picture and the session go to the service.
 */
package com.webank.mbank.ocr.net;

import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;

import java.io.File;
import java.util.Map;

public class GetDriverLicenseResult {

    public static class GetDriverLicenseResultResponse extends BaseResponse {
        public ResultOfDriverLicense result;
    }

    public static void requestExec(WeOkHttp http, String url, File file, WeReq.Callback<GetDriverLicenseResultResponse> callback) {
        Map<String, String> fields = Param.fields();
        WeReq.post(http, url, fields, file, GetDriverLicenseResultResponse.class, callback);
    }
}
