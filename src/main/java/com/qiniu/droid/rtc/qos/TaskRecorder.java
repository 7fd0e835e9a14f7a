/*
 * Collects periodic per-stream statistics samples into one JSON report with a session id. A sample
 * is dropped when the same stream was recorded less than minIntervalMs earlier. Unlike the event
 * report, it carries no device base info, which is how the uploader tells the two apart.
 */
package com.qiniu.droid.rtc.qos;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

public class TaskRecorder {

    public JSONObject data;
    public JSONArray items;
    /**
     * Last accepted timestamp per stream id; reset leaves it intact, so throttling carries over
     * from one report to the next.
     */
    public Map<String, Long> lastReportTimes;
    public String sessionId;
    public int minIntervalMs;

    public TaskRecorder() {
        minIntervalMs = 10000;
        lastReportTimes = new HashMap<>();
        reset();
    }

    public synchronized JSONObject build() {
        // Null when nothing was added, so callers skip queuing an empty task report.
        if (items == null || items.length() == 0) {
            return null;
        }

        putValue(data, "session_id", sessionId);
        putValue(data, "items", items);
        return data;
    }

    public synchronized void reset() {
        Logging.i("TaskRecorder", "reset data");
        data = new JSONObject();
        items = null;
    }

    public int getItemCount() {
        return items != null ? items.length() : 0;
    }

    private boolean isIntervalPassed(QosItem qosItem) {
        if (qosItem == null) {
            Logging.e("TaskRecorder", "task item is null!");
            return false;
        }

        // stream_id must be a String; samples without one are never accepted.
        String streamId = (String) qosItem.params.get("stream_id");
        if (TextUtils.isEmpty(streamId)) {
            return false;
        }
        if (!lastReportTimes.containsKey(streamId)) {
            return true;
        }
        long last = lastReportTimes.get(streamId);
        long current = qosItem.timestamp;
        // Example with 10000 ms: last 1000 and new 9000 give 8000, so the sample is dropped; new
        // 11000 is kept. Both times come from the items themselves.
        return (current - last) >= minIntervalMs;
    }

    public synchronized boolean addItem(QosItem qosItem) {
        if (!isIntervalPassed(qosItem)) {
            return false;
        }

        JSONObject context = new JSONObject();
        putValue(context, "timestamp", qosItem.timestamp);

        if (qosItem.params != null && !qosItem.params.isEmpty()) {
            for (Map.Entry<String, Object> entry : qosItem.params.entrySet()) {
                putValue(context, entry.getKey(), entry.getValue());
            }
        }
        if (items == null) {
            items = new JSONArray();
        }
        items.put(context);
        // Recorded only after the sample is stored, so rejected samples don't move the window.
        lastReportTimes.put((String) qosItem.params.get("stream_id"), qosItem.timestamp);
        Logging.d("TaskRecorder", "new item: " + context.toString());
        return true;
    }

    public synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        Logging.i("TaskRecorder", "setSessionId: " + this.sessionId);
    }

    public void setInterval(int time) {
        // The accepted range is 10000 to 120000 ms inclusive; other values are logged and the old
        // interval stays.
        if (time > 120000 || time < 10000) {
            Logging.e("TaskRecorder", "The recording interval must be more than 10 seconds and less than 120 seconds.");
            return;
        }
        this.minIntervalMs = time;
    }

    private void putValue(JSONObject data, String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            Logging.e("TaskRecorder", "jsonPut error: " + e.getMessage());
        }
    }
}
