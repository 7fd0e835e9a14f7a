/*
 * Stores the page's verify token, then returns the SDK's name and version data to the page. It
 * returns an error with "NO_INFO" instead when the main SDK name or version is null.
 */
package com.alibaba.security.rp.jsbridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVResult;
import android.util.Log;

import com.alibaba.security.rp.activity.RPH5Activity;
import com.alibaba.security.rp.token.VerifyTokenHolder;
import com.alibaba.security.rp.utils.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInfoPlugin extends JsApiPlugin {
    @Override
    public boolean invoke(String params) {
        // A missing key or bad params leave this empty string, which is still stored below.
        String verifyToken = "";
        try {
            JSONObject json = new JSONObject(params);
            verifyToken = json.getString("verifyToken");
        } catch (JSONException e) {
            Log.e("RPSDKLOG", e.getLocalizedMessage());
        }

        VerifyTokenHolder.setVerifyToken(verifyToken);

        WVResult result = new WVResult();
        SdkInfo sdkInfo = SdkInfo.getInstance();
        String sdkName = sdkInfo.rpSdkName;
        String sdkVersion = sdkInfo.rpSdkVersion;
        String livenessName = sdkInfo.livenessSdkName;
        String livenessVersion = sdkInfo.livenessSdkVersion;
        // Only the main SDK values are checked; null liveness values are still added to the
        // result.
        if (sdkName == null || sdkVersion == null) {
            result.addData("errorMsg", "NO_INFO");
            callback.error(result);
        } else {
            result.addData("rpSdkName", sdkName);
            result.addData("rpSdkVersion", sdkVersion);
            result.addData("livenessSdkName", livenessName);
            result.addData("livenessSdkVersion", livenessVersion);
            // "sdkNoUI" is "false" only when the host is an RPH5Activity; a null or any other
            // context gives "true".
            if (context != null && context instanceof RPH5Activity) {
                result.addData("sdkNoUI", "false");
            } else {
                result.addData("sdkNoUI", "true");
            }
            callback.success(result);
        }
        return true;
    }
}
