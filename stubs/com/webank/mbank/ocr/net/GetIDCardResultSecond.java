/*
 * Stand-in for the WeBank OCR SDK's ID card (later side of the order) request (not served): the picture and the session go to the service.
 */
package com.webank.mbank.ocr.net;

import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;

import java.io.File;
import java.util.Map;

public class GetIDCardResultSecond {

    public static class GetIDCardResultSecondResponse extends BaseResponse {
        public Result result;
    }

    public static void requestExec(WeOkHttp http, String url, File file, boolean retCrop, WeReq.Callback<GetIDCardResultSecondResponse> callback) {
        Map<String, String> fields = Param.fields();
        fields.put("cardType", Param.getCardType());
        fields.put("retCrop", String.valueOf(retCrop));
        WeReq.post(http, url, fields, file, GetIDCardResultSecondResponse.class, callback);
    }
}
