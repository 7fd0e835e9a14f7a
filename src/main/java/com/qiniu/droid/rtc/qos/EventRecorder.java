/*
 * Accumulates QoS events into one JSON report per collection cycle. The report object starts with
 * device and app base info, addEvent appends one JSON entry per event to an items array, and build
 * attaches that array plus the session id. The caller takes the built report and then calls reset
 * to start a new one. All mutators are synchronized on the instance, so events can arrive from
 * several threads.
 */
package com.qiniu.droid.rtc.qos;

import android.content.Context;

import com.qiniu.droid.rtc.util.DeviceInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

public class EventRecorder {
    public Context appContext;
    public String deviceId;
    public JSONObject data;
    public JSONArray items;
    public String sessionId;

    public EventRecorder(Context appContext, String deviceId) {
        // Keeps the application context so the recorder doesn't hold an activity; reset must come
        // after both assignments because fillBaseInfo reads appContext and deviceId.
        this.appContext = appContext.getApplicationContext();
        this.deviceId = deviceId;
        reset();
    }

    public synchronized JSONObject build() {
        // Returns data even when no event was added; in that case it holds only base and user
        // fields, without session_id or items.
        if (items != null && items.length() > 0) {
            putValue(data, "session_id", sessionId);
            putValue(data, "items", items);
        }
        return data;
    }

    public synchronized void reset() {
        Logging.i("EventRecorder", "reset data");
        // A fresh object drops any user fields written by setUserInfo, while the sessionId field
        // survives and is written again by the next build.
        data = new JSONObject();
        fillBaseInfo(data);
        items = null;
    }

    public int getItemCount() {
        return items != null ? items.length() : 0;
    }

    public synchronized boolean addEvent(QosItem qosItem) {
        if (qosItem == null) {
            Logging.e("EventRecorder", "event item is null!");
            return false;
        }

        JSONObject context = new JSONObject();
        putValue(context, "timestamp", qosItem.timestamp);
        // An id of zero or less is left out of the entry rather than written.
        if (qosItem.eventId > 0) {
            putValue(context, "event_id", qosItem.eventId);
        }

        if (qosItem.params != null && !qosItem.params.isEmpty()) {
            // Params are copied after timestamp and event_id, so a param with either key
            // overwrites that value.
            for (Map.Entry<String, Object> entry : qosItem.params.entrySet()) {
                putValue(context, entry.getKey(), entry.getValue());
            }
        }
        if (items == null) {
            items = new JSONArray();
        }
        items.put(context);
        // items may carry tokens, so only the event id is logged
        Logging.d("EventRecorder", "new item: event_id = " + qosItem.eventId);
        return true;
    }

    public synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        Logging.i("EventRecorder", "setSessionId: " + this.sessionId);
    }

    public synchronized void setUserInfo(String userId, String roomName, String appId) {
        putValue(data, "user_id", userId);
        putValue(data, "room_name", roomName);
        putValue(data, "app_id", appId);
    }

    private void fillBaseInfo(JSONObject data) {
        putValue(data, "qos_version", "1.0");
        putValue(data, "device_id", deviceId);
        putValue(data, "bundle_id", DeviceInfo.getBundleId(appContext));
        putValue(data, "app_version", DeviceInfo.getAppVersion(appContext));
        putValue(data, "sdk_version", "2.1.1");
        putValue(data, "device_model", DeviceInfo.getDeviceModel());
        putValue(data, "os_platform", "Android");
        putValue(data, "os_version", DeviceInfo.getOsVersion());
    }

    private void putValue(JSONObject data, String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            Logging.e("EventRecorder", "jsonPut error: " + e.getMessage());
        }
    }
}
