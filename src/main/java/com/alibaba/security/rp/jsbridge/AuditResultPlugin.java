/*
 * Turns an audit result reported by the web page into a call on the SDK's completion listener,
 * then closes the hosting screen and empties the cache directory. The listener is taken from RPSDK
 * and cleared after one call, so a second report reaches no listener. The page's callback is
 * answered with a plain success in every case.
 */
package com.alibaba.security.rp.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.utils.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditResultPlugin extends JsApiPlugin {
    @Override
    public boolean invoke(String params) {
        // Stays AUDIT_IN_AUDIT when the status is missing or matches none of the five names
        // checked below.
        RPSDK.AUDIT auditStatus = RPSDK.AUDIT.AUDIT_IN_AUDIT;
        String auditStr = null;
        String errorCode = null;
        String errorMsg = null;
        try {
            JSONObject object = new JSONObject(params);
            // getString throws on a missing key, which skips the remaining reads; with no
            // "auditStatus" all three values stay null.
            auditStr = object.getString("auditStatus");
            errorCode = object.getString("errorCode");
            errorMsg = object.getString("errorMsg");
        } catch (JSONException e) {
            Log.w("RPSDKLOG", e.getLocalizedMessage());
        }
        if ("AUDIT_IN_AUDIT".equals(auditStr)) {
            auditStatus = RPSDK.AUDIT.AUDIT_IN_AUDIT;
        } else if ("AUDIT_FAIL".equals(auditStr)) {
            auditStatus = RPSDK.AUDIT.AUDIT_FAIL;
        } else if ("AUDIT_PASS".equals(auditStr)) {
            auditStatus = RPSDK.AUDIT.AUDIT_PASS;
        } else if ("AUDIT_NOT".equals(auditStr)) {
            auditStatus = RPSDK.AUDIT.AUDIT_NOT;
        } else if ("AUDIT_EXCEPTION".equals(auditStr)) {
            auditStatus = RPSDK.AUDIT.AUDIT_EXCEPTION;
        }
        Log.i("RPSDKLOG", " errorCode: " + errorCode + " errorMsg: " + errorMsg);
        RPSDK.RPCompletedListener listener = RPSDK.getRPCompletedListener();
        if (listener != null) {
            listener.onAuditResult(auditStatus, errorCode, errorMsg);
            RPSDK.setRPCompletedListener(null);
        }
        // Finishes only when the plugin is hosted directly by an Activity; any other context is
        // left running.
        if (context != null && context instanceof Activity) {
            ((Activity)context).finish();
        }
        clearCacheFiles();
        callback.success();

        return true;
    }

    private void clearCacheFiles() {
        if (FileUtils.getCacheDirPath() != null) {
            FileUtils.deleteFile(new File(FileUtils.getCacheDirPath()));//清文件
        }
    }
}
