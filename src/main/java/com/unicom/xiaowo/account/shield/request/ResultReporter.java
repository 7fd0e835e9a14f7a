/*
 * Builds a JSON string for one outcome and passes it to a listener, then clears the listener so
 * later reports are ignored. Failures carry a code, message, empty resultData, a trace id and a
 * fixed operatorType; success uses code 0 and embeds resultData as a JSON object when non-empty.
 * Exceptions from building JSON or from the listener are caught and printed, not thrown.
 */
package com.unicom.xiaowo.account.shield.request;

import android.text.TextUtils;

import com.unicom.xiaowo.account.shield.utils.HashUtil;

import org.json.JSONObject;

public class ResultReporter {
    public SignalingClient.ResultListener listener = null;

    public ResultReporter(SignalingClient.ResultListener returnListener) {
        this.listener = returnListener;
    }

    public void reportFailure(int resultCode, String resultMsg) {
        // Same as reportFailureWithTrace with an empty trace id.
        reportFailureWithTrace(resultCode, resultMsg, "");
    }

    public void reportFailureWithTrace(int resultCode, String resultMsg, String traceId) {
        try {
            if (this.listener != null) {
                JSONObject json = new JSONObject();
                json.put("resultCode", resultCode);
                json.put("resultMsg", resultMsg);
                json.put("resultData", "");
                json.put("traceId", traceId);
                json.put("operatorType", "CU");
                this.listener.onResult(json.toString());
                // Cleared only after onResult returns; if it throws, the listener stays set and
                // can be called again.
                this.listener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportSuccess(String resultMsg, String resultData) {
        try {
            if (this.listener != null) {
                JSONObject json = new JSONObject();
                json.put("resultCode", 0);
                json.put("resultMsg", resultMsg);
                if (!TextUtils.isEmpty(resultData)) {
                    // resultData must be JSON object text; otherwise a JSONException is caught
                    // below and the listener is neither called nor cleared.
                    JSONObject resultDataObj = new JSONObject(resultData);
                    resultDataObj.put("msgId", HashUtil.hash("" + System.currentTimeMillis()));
                    // With org.json, putting null removes the key, so the inner object ends up
                    // without operatorType and only the outer object carries it.
                    resultDataObj.put("operatorType", null);
                    json.put("resultData", resultDataObj);
                } else {
                    json.put("resultData", "");
                }
                json.put("operatorType", "CU");
                this.listener.onResult(json.toString());
                this.listener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
