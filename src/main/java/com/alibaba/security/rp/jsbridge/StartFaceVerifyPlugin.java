/*
 * Starts face verification from the page's request. It parses the params, fills a GlobalParams
 * with the token, user name, model path and liveness config, and hands them with the full JSON to
 * FaceVerifyComponent. The component's outcome comes back through a callback whose JSON is passed
 * unchanged to the page. onFail and onError report it as an error, while onSuccess and onComplete
 * report it as a success.
 */
package com.alibaba.security.rp.jsbridge;

import android.taobao.windvane.jsbridge.WVResult;
import android.util.Log;

import com.alibaba.security.rp.component.FaceVerifyCallback;
import com.alibaba.security.rp.component.FaceVerifyComponent;
import com.alibaba.security.rp.component.scanface.beans.GlobalParams;

import org.json.JSONException;
import org.json.JSONObject;

public class StartFaceVerifyPlugin extends JsApiPlugin {
    public static final String LOG_TAG = "g";
    public static final int REQUEST_CODE_VERIFY = 159;
    public static final int RESULT_CODE_SUCCESS = 100;

    /**
     * Returns the "name" field of the identity info JSON. It returns null when the input is null,
     * empty or not valid JSON, and an empty string when the JSON has no name.
     */
    private String parseName(String identityInfo) {
        if (identityInfo != null && !identityInfo.isEmpty()) {
            try {
                JSONObject json = new JSONObject(identityInfo);
                return json.optString("name");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    @Override
    public boolean invoke(String params) {
        Log.i("RPSDKLOG", "input params received");
        JSONObject json = null;
        try {
            json = new JSONObject(params);
        } catch (JSONException e) {
            Log.i("RPSDKLOG", e.getLocalizedMessage());
        }
        // Unparseable params end here with "INPUT_PARAM_ERROR"; returning true still marks the
        // call as handled.
        if (json == null) {
            WVResult result = new WVResult();
            result.addData("errorMsg", "INPUT_PARAM_ERROR");
            callback.error(result);
            return true;
        }

        // optString gives an empty string for a missing key, so absent fields reach GlobalParams
        // as "" rather than null; only userName can be null, from parseName.
        String verifyToken = json.optString("verifyToken");
        String identityInfo = json.optString("identityInfo");
        String name = parseName(identityInfo);

        final GlobalParams globalParams = new GlobalParams();
        globalParams.verifyToken = verifyToken;
        globalParams.userName = name;
        globalParams.localModelPath = json.optString("localModelPath");
        globalParams.livenessConfig = json.optString("livenessConfig");
        final FaceVerifyComponent bizAPI = new FaceVerifyComponent();
        bizAPI.startFaceVerify(context, json, globalParams, new FaceVerifyCallback() {
            @Override
            public void onFail(JSONObject json) {
                WVResult result2 = new WVResult();
                result2.setData(json);
                callback.error(result2);
            }

            @Override
            public void onSuccess(JSONObject json) {
                WVResult result2 = new WVResult();
                result2.setData(json);
                callback.success(result2);
            }

            @Override
            public void onError(JSONObject json) {
                WVResult result2 = new WVResult();
                result2.setData(json);
                callback.error(result2);
            }

            @Override
            public void onComplete(JSONObject json) {
                WVResult result2 = new WVResult();
                result2.setData(json);
                callback.success(result2);
            }
        });
        return true;
    }

}
