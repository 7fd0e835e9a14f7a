/*
 * Starts the verify flow with the page's token and a model path, then reports the integer audit
 * status back to the page as a success result under "auditStatus".
 */
package com.alibaba.security.rp.jsbridge;

import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.component.ComponentConstants;
import com.alibaba.security.rp.component.scanface.AuditResultCallback;
import com.alibaba.security.rp.component.scanface.manager.RPVerifyMananger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StartVerifyPlugin extends JsApiPlugin {
    @Override
    public boolean invoke(String params) {
        String verifyToken = "";
        String localModelPath = "";
        try {
            JSONObject object = new JSONObject(params);
            verifyToken = object.getString("verifyToken");
            localModelPath = object.optString("localModelPath", "");
            if (localModelPath == null || localModelPath.isEmpty()) {
                // fall back to the default model path when the local model dir is missing
                String localDir = RPSDK.getContext().getFilesDir().getAbsolutePath() + File.separator + "tbrpsdk/";
                File fileLocalDir = new File(localDir);
                if (!fileLocalDir.exists()) {
                    localDir  = ComponentConstants.DEFAULT_MODEL_PATH;
                }
                localModelPath = localDir;
            }
        } catch (JSONException e) {

        }

        RPVerifyMananger.startVerify(context, verifyToken, localModelPath, new AuditResultCallback() {
            @Override
            public void onAuditStatus(int error) {
                JSONObject json = new JSONObject();
                try {
                    json.put("auditStatus", error);
                } catch (JSONException e) {

                }
                WVResult result = new WVResult();
                result.setData(json);
                callback.success(result);
            }
        });

        return true;
    }
}
