/*
 * Stand-in for the WeBank OCR SDK's vehicle licence (first of the order) request (not served): the picture and the session go to the service.
 */
package com.webank.mbank.ocr.net;

import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.net.BaseResponse;

import java.io.File;
import java.util.Map;

public class GetVehicleLicenseResultFirst {

    public static class GetVehicleLicenseResultResponse extends BaseResponse {
        public VehicleLicenseResult result;
    }

    public static void requestExec(WeOkHttp http, String url, File file, WeReq.Callback<GetVehicleLicenseResultResponse> callback) {
        Map<String, String> fields = Param.fields();
        fields.put("vehicleLicenseSide", Param.getVehicleLicenseSide());
        WeReq.post(http, url, fields, file, GetVehicleLicenseResultResponse.class, callback);
    }
}
