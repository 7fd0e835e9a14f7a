/*
 * Handles a JS bridge call that sets the page title by parsing the JSON params and passing
 * navTitle to the hosting RPH5Activity, then reporting through callback.
 */
package com.alibaba.security.rp.jsbridge;

import android.content.Context;
import android.util.Log;

import com.alibaba.security.rp.activity.RPH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTitlePlugin extends JsApiPlugin {
    @Override
    public boolean invoke(String params) {
        String navTitle = "";
        try {
            JSONObject json = new JSONObject(params);
            // A missing navTitle key throws JSONException and takes the error path.
            navTitle = json.getString("navTitle");
        } catch (JSONException e) {
            Log.e("SetTitleApi", e.getLocalizedMessage());
            callback.error();
            return false;
        }
        if (context != null && context instanceof RPH5Activity) {
            ((RPH5Activity)context).setNavTitle(navTitle);
            callback.success();
            return true;
        }
        // When the context isn't an RPH5Activity, the error is reported but the method still
        // returns true, unlike a parse failure.
        callback.error();
        return true;
    }
}
