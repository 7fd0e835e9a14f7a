/*
 * Copies the SDK's client info map into a JSON object and sends it to the web page under
 * "clientInfo" with a success result.
 */
package com.alibaba.security.rp.jsbridge;

import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.security.rp.utils.SdkInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoPlugin extends JsApiPlugin {
    public static final String LOG_TAG = "e";
    public static final String NO_INFO_MSG = "NO_INFO";
    @Override
    public boolean invoke(String params) {
        WVResult result = new WVResult();
        //把sdk里面的值读出来给h5
        Map<String,String> infoMap = SdkInfo.getInstance().getClientInfo();

        JSONObject js = new JSONObject();
        // Each map entry becomes one string field under the same key; a put that throws is logged,
        // that entry is dropped and the rest continue.
        for(Map.Entry<String,String> entry : infoMap.entrySet()){
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                js.put(key, value);
            } catch (JSONException e) {
                Log.e("RPSDKLOG", e.getLocalizedMessage());
            }
        }
        if (TextUtils.isEmpty(js.toString())) {
            result.addData("errorMsg", NO_INFO_MSG);
        } else {
            result.setSuccess();
            result.addData("clientInfo", js);
            // Logs the whole result, including every client info value.
            Log.i(LOG_TAG, "clientInfo:" + result.toJsonString());
            callback.success(result);
        }
        return true;
    }


}
