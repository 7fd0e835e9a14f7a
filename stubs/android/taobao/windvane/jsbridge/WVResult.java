/*
 * Stand-in for WindVane's (Taobao's hybrid web container, not served) bridge result: a JSON object
 * that a plugin fills and hands back to the page through WVCallBackContext.
 */
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {

    private JSONObject data = new JSONObject();
    private boolean success;

    public void addData(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setData(JSONObject json) {
        data = json == null ? new JSONObject() : json;
    }

    public void setSuccess() {
        success = true;
    }

    public boolean isSuccess() {
        return success;
    }

    public JSONObject getData() {
        return data;
    }

    public String toJsonString() {
        return data.toString();
    }
}
