/*
 * Keeps a flat JSON object of feature flags, each marked as 1, on top of device base info. save
 * persists it to a private file, and a stored copy from an earlier day is sent on a background
 * thread when enabled. The constructor restores the file's content and last-modified time first,
 * may then start an upload, and falls back to a fresh object when there is no file or it can't be
 * parsed. Public methods that change data are synchronized, and the upload thread re-checks data
 * before clearing the file, so flags marked during the request are kept.
 */
package com.qiniu.droid.rtc.qos;

import android.content.Context;

import com.qiniu.droid.rtc.util.DeviceInfo;
import com.qiniu.droid.rtc.util.HttpRequest2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

public class FeatureRecorder {
    public static boolean enabled;
    public Context context;
    public JSONObject data;
    public String deviceId;
    public long lastModified;
    /**
     * Set before the upload thread starts and cleared when it ends, so only one upload runs at a
     * time.
     */
    public volatile boolean uploading = false;

    public FeatureRecorder(Context context, String deviceId) {
        this.context = context;
        this.deviceId = deviceId;
        if (hasFeatureFile()) {
            data = readFeatureFile();
            // Must run after data is assigned, since upload sends whatever data holds when the
            // thread reads it.
            uploadIfStale();
        }
        if (data == null) {
            resetData();
        }
    }

    private synchronized void uploadIfStale() {
        // lastModified stays zero when no file was read, which skips the upload.
        if (!enabled || uploading || lastModified == 0) {
            return;
        }

        // A file last written today is left in place; an older one starts a single upload.
        if (!DeviceInfo.isToday(lastModified)) {
            uploading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    upload();
                    uploading = false;
                }
            }).start();
        }
    }

    /**
     * Runs on a background thread. The file is deleted and data reset only when a response
     * arrives and nothing changed meanwhile; otherwise both stay for a later attempt.
     */
    private void upload() {
        String body;
        synchronized (this) {
            if (data == null || data.length() == 0) {
                return;
            }
            // The body is captured under the lock and the request runs outside it, so markFeature
            // and save are not blocked for the length of the network call.
            body = data.toString();
        }
        HttpRequest2 request = new HttpRequest2("POST", "https://telemetry.example/v1/rtcfeature", body);
        request.setContentType("application/x-gzip");
        String response = request.execute(true);

        if (response != null) {
            synchronized (this) {
                // Comparing the sent text with the current data detects a markFeature or
                // setUserInfo that ran during the request; in that case neither the file nor the
                // data is cleared.
                if (body.equals(data.toString())) {
                    deleteFeatureFile();
                    resetData();
                }
            }
        }
    }

    private void resetData() {
        data = new JSONObject();
        fillBaseInfo(data);
    }

    private JSONObject readFeatureFile() {
        JSONObject result = null;
        File file = new File(context.getFilesDir().getPath() + "/qn_feature.log");
        // File.lastModified returns 0 for a missing file, which uploadIfStale treats as nothing to
        // send.
        lastModified = file.lastModified();
        try {
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            reader.close();
            // Lines are rejoined with newlines and parsed as one JSON object; an I/O or parse
            // error is logged and null is returned, and the constructor then starts from base
            // info.
            result = new JSONObject(stringBuilder.toString());
            Logging.i("FeatureRecorder", "feature: " + result.toString());
        } catch (IOException | JSONException e) {
            Logging.e("FeatureRecorder", e.getMessage());
        }
        return result;
    }

    private synchronized void deleteFeatureFile() {
        if (hasFeatureFile()) {
            File file = new File(context.getFilesDir().getPath() + "/qn_feature.log");
            file.delete();
        }
    }

    private boolean hasFeatureFile() {
        File file = new File(context.getFilesDir().getPath() + "/qn_feature.log");
        return file.exists();
    }

    public synchronized void markFeature(String feature) {
        // Marking the same feature again just rewrites 1 under its key.
        putValue(data, feature, 1);
    }

    public synchronized void save() {
        if (data != null && data.length() > 0) {
            // Each save replaces the file's earlier content with the whole current object.
            writeFeatureFile(data.toString());
            Logging.i("FeatureRecorder", "save feature: " + data.toString());
        }
    }

    private synchronized void writeFeatureFile(String content) {
        try {
            OutputStreamWriter writer = new OutputStreamWriter(
                    context.openFileOutput("qn_feature.log", Context.MODE_PRIVATE));
            writer.write(content);
            writer.close();
        } catch (IOException e) {
            Logging.e("FeatureRecorder", "Error on saving json data");
        }

    }

    public synchronized void setUserInfo(String userId, String roomName, String appId) {
        putValue(data, "user_id", userId);
        putValue(data, "room_name", roomName);
        putValue(data, "app_id", appId);
    }

    private void fillBaseInfo(JSONObject data) {
        putValue(data, "qos_version", "1.0");
        putValue(data, "device_id", deviceId);
        putValue(data, "bundle_id", DeviceInfo.getBundleId(context));
        putValue(data, "app_version", DeviceInfo.getAppVersion(context));
        putValue(data, "sdk_version", "2.1.1");
        putValue(data, "device_model", DeviceInfo.getDeviceModel());
        putValue(data, "os_platform", "Android");
        putValue(data, "os_version", DeviceInfo.getOsVersion());
    }

    private void putValue(JSONObject data, String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            Logging.e("FeatureRecorder", "jsonPut error: " + e.getMessage());
        }
    }
}
