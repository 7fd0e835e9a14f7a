/*
 * Central singleton that turns SDK calls into QoS reports. Each reportX method builds a QosItem
 * and hands it to the event recorder or, for periodic statistics, to the task recorder, while
 * feature flags go to the feature recorder. After every added item, the combined item count
 * decides whether to wait, start an asynchronous upload or, at 200 and above, gather everything
 * into pendingItems and persist it to a private file. Uploads run on a background thread, one at a
 * time; each sends pending reports in order, stops at the first failure, then rewrites the file
 * with what remains or deletes it. init must run with a non-null context first; until then
 * isEnabled is false and nothing is recorded.
 */
package com.qiniu.droid.rtc.qos;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.impl.ConnectionTag;
import com.qiniu.droid.rtc.util.DeviceInfo;
import com.qiniu.droid.rtc.util.HttpRequest2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

/**
 * 质量报告管理
 * 数据格式：json 数组集合
 */
public class QosManager {
    public static QosManager instance;
    public static boolean enabled = true;
    public Context context;
    public EventRecorder eventRecorder;
    public FeatureRecorder featureRecorder;
    /**
     * Reports waiting to be sent, oldest first: init fills it from the file, collectItems appends
     * built reports, and uploadPending removes them from the head.
     */
    public List<JSONObject> pendingItems;// event + task
    public String sdkId;
    public int roomState;//上次房间状态，防止 connected 多次上报的问题
    public TaskRecorder taskRecorder;
    /**
     * True while an upload thread runs; uploadAsync won't start a second one.
     */
    public volatile boolean uploading = false;

    /**
     * 根据服务端响应设置任务报告的采样间隔
     */
    private void applySampleInterval(String responseData) {
        // The contains check skips JSON parsing for empty responses and for ones without the
        // field.
        if (TextUtils.isEmpty(responseData) || !responseData.contains("sampleInterval")) {
            return;
        }

        try {
            JSONObject json = new JSONObject(responseData);
            // The server value is in seconds: 30 becomes 30000 ms, which TaskRecorder accepts,
            // while 5 becomes 5000 and is rejected there, leaving the old interval. A missing or
            // non-numeric value falls back to 10.
            int interval = json.optInt("sampleInterval", 10);
            taskRecorder.setInterval(interval * 1000);
        } catch (JSONException e) {
            Logging.e("QosManager", e.getMessage());
        }
    }

    private synchronized void recoverPending() {
        // Replaces the list rather than appending to it; init calls it right after creating the
        // list empty.
        pendingItems = readQosFile();
    }

    private synchronized void deleteQosFile() {
        if (hasQosFile()) {
            File file = new File(context.getFilesDir().getPath() + "/qn_qos.log");
            file.delete();
        }
    }

    /**
     * Each line of the file holds one report's JSON; a bad line stops reading, but lines parsed
     * before it are still returned.
     */
    private synchronized List readQosFile() {
        List result = new ArrayList();
        File file = new File(context.getFilesDir().getPath() + "/qn_qos.log");

        if (file.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    JSONObject json = new JSONObject(line);
                    result.add(json);
                }
                reader.close();
            } catch (IOException | JSONException e) {
                Logging.e("QosManager", "Error on reading json file");
            }
        }

        Logging.d("QosManager", "recover data: " + result.size());
        return result;
    }

    private void collectItems() {
        JSONObject event = eventRecorder.build();
        if (event != null && event.length() > 0) {
            pendingItems.add(event);
            // Reset right after taking the report so the same items aren't queued twice; callers
            // hold this manager's lock while this runs.
            eventRecorder.reset();
        }
        // TaskRecorder.build returns null when it has no items, so only a task report with items
        // is queued.
        JSONObject track = taskRecorder.build();
        if (track != null && track.length() > 0) {
            pendingItems.add(track);
            taskRecorder.reset();
        }
        // items may carry tokens, so only the count is logged
        Logging.i("QosManager", "composeItemData: " + pendingItems.size());
    }

    private void checkFlushThreshold() {
        // Worked thresholds: 9 items wait; 10 to 199 start an upload, which is a no-op while one
        // is already running, so the recorders keep growing; 200 or more move everything into
        // pendingItems and write the whole list to the file so it survives a restart.
        int count = eventRecorder.getItemCount() + taskRecorder.getItemCount();
        if (count < 10) {
            return;
        }

        if (count < 200) {
            uploadAsync();
        } else {
            // Items stay in pendingItems after the write, so a later upload still sends them.
            collectItems();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pendingItems.size(); i++) {
                sb.append(pendingItems.get(i).toString()).append("\n");
            }
            if (sb.length() > 0) {
                writeQosFile(sb.toString());
            }
        }
    }

    private boolean hasQosFile() {
        File file = new File(context.getFilesDir().getPath() + "/qn_qos.log");
        return file.exists();
    }

    private void loadSdkId() {
        if (TextUtils.isEmpty(sdkId)) {
            // The id is generated once and kept in shared preferences, so later launches reuse it;
            // apply writes it asynchronously.
            SharedPreferences preferences = context.getSharedPreferences("rtc_qos", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            String id = preferences.getString("SDK_ID", null);
            if (id == null) {
                id = DeviceInfo.createSdkId();
                editor.putString("SDK_ID", id);
                editor.apply();
            }
            sdkId = id;
        }
    }

    private boolean uploadReport(String url, String body) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body)) {
            Logging.e("QosManager", "something is null!");
            return false;
        }

        HttpRequest2 request = new HttpRequest2("POST", url, body);
        request.setContentType("application/x-gzip");
        // The response body is also read for a new sampling interval, and any non-null response
        // counts as success.
        String result = request.execute(true);

        applySampleInterval(result);

        return result != null;
    }

    private ReportType getReportType(JSONObject item) {
        // Event reports carry qos_version from EventRecorder's base info and task reports don't,
        // so this split also works for reports read back from the file.
        return item.has("qos_version") ? ReportType.EVENT : ReportType.TASK;
    }

    public synchronized void recordFeature(String feature) {
        if (!isEnabled()) {
            return;
        }
        featureRecorder.markFeature(feature);
    }

    public synchronized void uploadAsync() {
        // The flag is checked under this lock and set before the thread starts, so concurrent
        // calls start at most one thread.
        if (!isEnabled() || uploading) {
            return;
        }
        collectItems();
        if (pendingItems.size() > 0) {
            uploading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        uploadPending();
                    } catch (Exception e) {
                        Logging.e("QosManager", e.getMessage());
                    }
                }
            }).start();
        }
    }

    public void startSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            // With no id given, the current time in milliseconds becomes the session id.
            sessionId = Long.toString(System.currentTimeMillis());
        }
        setSessionId(sessionId);
    }

    /**
     * Lazily created under the class lock; init must still be called on the instance before it
     * records anything.
     */
    public static synchronized QosManager getInstance() {
        if (instance == null) {
            instance = new QosManager();
        }
        return instance;
    }

    private synchronized void writeQosFile(String content) {
        try {
            OutputStreamWriter writer = new OutputStreamWriter(
                    context.openFileOutput("qn_qos.log", Context.MODE_PRIVATE));
            writer.write(content);
            writer.close();
        } catch (IOException e) {
            Logging.e("QosManager", "Error on saving json data");
        }

    }

    private boolean isEnabled() {
        // init is what sets context, so this also serves as the initialized check.
        return enabled && context != null;
    }

    public synchronized void saveFeatures() {
        if (!isEnabled()) {
            return;
        }
        featureRecorder.save();
    }

    public void init(Context context) {
        if (context == null) {
            Logging.e("QosManager", "Error: context is null!");
            return;
        }
        this.context = context.getApplicationContext();
        // -1 lets the first reportRoomState call record any other state.
        roomState = -1;
        if (!isEnabled()) {
            return;
        }
        loadSdkId();
        // The recorders are created only if init gets this far, so callers reach them behind
        // isEnabled checks.
        eventRecorder = new EventRecorder(this.context, sdkId);
        taskRecorder = new TaskRecorder();
        featureRecorder = new FeatureRecorder(this.context, sdkId);
        pendingItems = new ArrayList<>();

        // Reports left in the file by an earlier run become the head of the queue and go out with
        // the next upload.
        recoverPending();

        // 记录初始化事件
        addEventItem(new QosItem(1));
    }

    private void uploadPending() {
        Logging.d("QosManager", "qos session size = " + pendingItems.size());
        while (true) {
            JSONObject item;
            synchronized (this) {
                if (pendingItems.size() == 0) {
                    break;
                }
                item = pendingItems.get(0);
                // Null or empty entries are dropped without a request.
                if (item == null || item.length() == 0) {
                    pendingItems.remove(0);
                    continue;
                }
            }
            // The request runs outside the lock so recording threads aren't blocked, and the head
            // is removed only after success.
            ReportType reportType = getReportType(item);
            boolean isOk = uploadReport(
                    "https://telemetry.example" + (reportType == ReportType.EVENT ? "/v1/rtcevent" : "/v1/rtctask"),
                    item.toString());
            Logging.d("QosManager", "uploadReport: type = " + (reportType == ReportType.EVENT ? "EVENT" : "TASK") + ", isOk = " + isOk);
            synchronized (this) {
                // On failure the loop stops and the item stays at the head, so reports keep their
                // order and are retried by the next upload.
                if (isOk && pendingItems.size() > 0) {
                    pendingItems.remove(0);
                } else {
                    break;
                }
            }
        }
        synchronized (this) {
            // Whatever is left is written back one JSON object per line, as readQosFile expects;
            // an empty queue deletes the file instead.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < pendingItems.size(); i++) {
                sb.append(pendingItems.get(i).toString()).append("\n");
            }
            if (sb.length() > 0) {
                // items may carry tokens, so only the count is logged
                Logging.d("QosManager", "write: " + pendingItems.size());
                writeQosFile(sb.toString());
            } else {
                deleteQosFile();
            }
        }

        // Cleared last, after the file matches the queue, so the next uploadAsync can start a new
        // thread.
        uploading = false;
    }

    public void setUserInfo(String userId, String roomName, String appId) {
        applyUserInfo(userId, roomName, appId);
    }

    public void reportSignalTime(String userId, long startTime) {
        QosItem item = new QosItem(16);
        item.params.put("user_id", userId);
        item.params.put("result_code", 0);
        item.params.put("signal_take_time", System.currentTimeMillis() - startTime);
        addEventItem(item);
    }

    public void reportRoomToken(String roomToken) {
        QosItem item = new QosItem(3);
        item.params.put("room_token", roomToken);
        addEventItem(item);
    }

    public void reportRoomState(int roomState) {
        // Repeated reports of the same state are dropped: 2, 2, 3 records only 2 and 3.
        if (roomState == this.roomState) {
            return;
        }
        QosItem item = new QosItem(17);
        item.params.put("room_state", roomState);
        addEventItem(item);

        this.roomState = roomState;
    }

    public void reportMuteVideo(boolean isMuted) {
        QosItem item = new QosItem(14);
        item.params.put("mute_flag", isMuted ? 1 : 0);
        addEventItem(item);

        // Besides the event, the mute is marked as a used feature.
        recordFeature("mute_video");
    }

    public void applyUserInfo(String userId, String roomName, String appId) {
        if (!isEnabled()) {
            return;
        }

        eventRecorder.setUserInfo(userId, roomName, appId);
        featureRecorder.setUserInfo(userId, roomName, appId);
    }

    public void reportStatsPeriod(int periodMs) {
        QosItem item = new QosItem(15);
        item.params.put("period_ms", periodMs);
        addEventItem(item);
    }

    public void setSessionId(String sessionId) {
        if (!isEnabled()) {
            return;
        }

        eventRecorder.setSessionId(sessionId);
        taskRecorder.setSessionId(sessionId);
    }

    private synchronized void addTaskItem(QosItem qosItem) {
        if (!isEnabled()) {
            return;
        }
        taskRecorder.addItem(qosItem);
        checkFlushThreshold();
    }

    public void fillAuthInfo(QosItem item, long startTime, long endTime,
                             int errorCode, String errorMessage,
                             String roomToken, String accessToken) {
        item.params.put("auth_start_time", startTime);
        item.params.put("auth_dns_time", 0);
        item.params.put("auth_server_ip", "");
        item.params.put("auth_error_code", errorCode);
        // The message is blank on success (code 0); the take time is end minus start, so 1200 and
        // 1500 give 300.
        item.params.put("auth_error_message", errorCode == 0 ? "" : errorMessage);
        item.params.put("auth_take_time", endTime - startTime);
        // The room token is added only when given; reportRoomJoin passes null, so its item has
        // none.
        if (roomToken != null) {
            item.params.put("room_token", roomToken);
        }
        item.params.put("access_token", accessToken);
    }

    public void reportAuth(long startTime, long endTime,
                           int errorCode, String errorMessage,
                           String roomToken, String accessToken) {
        QosItem item = new QosItem(4);
        fillAuthInfo(item,startTime,endTime,errorCode,errorMessage,roomToken,accessToken);
        addEventItem(item);
    }

    public void reportRoomJoin(int errorCode, String errorMessage, long startTime, String accessToken) {
        long endTime = System.currentTimeMillis();
        QosItem item = new QosItem(5);
        fillAuthInfo(item,startTime,endTime,errorCode,errorMessage,null,accessToken);
        addEventItem(item);
    }

    public void reportTrackPublish(String trackId,
                                   long startTime, long endTime,
                                   boolean enableAudio, boolean enableVideo) {
        QosItem item = new QosItem(7);
        item.params.put("enable_audio", enableAudio ? 1 : 0);
        item.params.put("enable_video", enableVideo ? 1 : 0);
        item.params.put("result_code", 0);
        item.params.put("stream_id", trackId);
        item.params.put("signal_take_time", endTime - startTime);

        addEventItem(item);
    }

    public void reportStreamSubscribe(String userId, String trackId, String connId,
                                      long startTime, long endTime) {
        QosItem item = new QosItem(10);
        item.params.put("user_id", userId);
        item.params.put("result_code", 0);
        item.params.put("stream_id", trackId);
        item.params.put("conn_id", connId);
        item.params.put("signal_take_time", endTime - startTime);

        addEventItem(item);
    }

    public void reportLeave(int reasonCode) {
        QosItem item = new QosItem(6);
        item.params.put("leave_reason_code", reasonCode);
        addEventItem(item);

        // Leaving the room pushes out queued reports right away instead of waiting for the
        // threshold.
        uploadAsync();
    }

    public void reportPublishDone(String trackId, long startTime) {
        long endTime = System.currentTimeMillis();
        QosItem item = new QosItem(9);
        item.params.put("result_code", 0);
        item.params.put("stream_id", trackId);
        item.params.put("signal_take_time", endTime - startTime);

        addEventItem(item);
    }

    public void reportUnsubscribe(String trackId, String connId, String userId, long startTime) {
        long endTime = System.currentTimeMillis();
        QosItem item = new QosItem(12);
        item.params.put("user_id", userId);
        item.params.put("result_code", 0);
        item.params.put("stream_id", trackId);
        item.params.put("conn_id", connId);
        item.params.put("signal_take_time", endTime - startTime);

        addEventItem(item);
    }

    public void reportDeviceSetup(String trackId, int iceState, long startTime,
                                  long endTime, QNRTCSetting setting) {
        long iceTime = endTime - startTime;
        QosItem item = new QosItem(8);
        item.params.put("stream_id", trackId);
        item.params.put("audio_device_id", "");
        item.params.put("video_device_id", setting.getCameraID().toString());
        QNVideoFormat previewFormat = setting.getVideoPreviewFormat();
        item.params.put("preview_video_width", previewFormat.width);
        item.params.put("preview_video_height", previewFormat.height);
        item.params.put("preview_video_fps", previewFormat.frameRate);
        QNVideoFormat encodeFormat = setting.getVideoEncodeFormat();
        item.params.put("encode_video_width", encodeFormat.width);
        item.params.put("encode_video_height", encodeFormat.height);
        item.params.put("encode_video_fps", encodeFormat.frameRate);
        item.params.put("video_bitrate", setting.getVideoBitrate());
        item.params.put("ice_take_time", iceTime);
        item.params.put("ice_connect_state", iceState);

        addEventItem(item);
    }

    public void reportFirstPlay(String userId, String trackId, String connId, int iceState,
                                long startTime, long endTime) {
        long playTime = System.currentTimeMillis() - startTime;
        QosItem item = new QosItem(11);
        item.params.put("user_id", userId);
        item.params.put("stream_id", trackId);
        item.params.put("conn_id", connId);
        item.params.put("ice_take_time", endTime - startTime);
        item.params.put("ice_connect_state", iceState);
        item.params.put("first_play_take_time", playTime);

        addEventItem(item);
    }

    public void reportMuteAudio(boolean isMuted) {
        QosItem item = new QosItem(13);
        item.params.put("mute_flag", isMuted ? 1 : 0);
        addEventItem(item);
        recordFeature("mute_audio");
    }

    public void reportStatistics(QNStatisticsReport report, ConnectionTag tag, String selfUserId) {
        String key = tag.getPeerId();
        // The peer id is split on '-': "a-b" gives stream a and conn b, "a" gives conn "", and any
        // parts after the second are ignored.
        String[] items = key.split("-");
        QosItem item = new QosItem(0);
        String trackId = items[0];
        String connId = items.length > 1 ? items[1] : "";
        // The remote user id is left blank when the stats belong to the local user.
        String remoteUserId = !selfUserId.equals(report.userId) ? report.userId : "";
        item.params.put("local_user_id", selfUserId);
        item.params.put("remote_user_id", remoteUserId);
        item.params.put("stream_id", trackId);
        item.params.put("conn_id", connId);
        item.params.put("vfps", report.frameRate);
        item.params.put("abps", report.audioBitrate);
        item.params.put("vbps", report.videoBitrate);
        // Loss rates are divided by 100, so 5 becomes 0.05.
        item.params.put("audio_packet_loss_rate", report.audioPacketLostRate / 100.0f);
        item.params.put("video_packet_loss_rate", report.videoPacketLostRate / 100.0f);

        // Statistics go to the task recorder, which drops samples for a stream that arrive within
        // its minimum interval.
        addTaskItem(item);
    }

    public void reportError(int errorCode, String errorMessage) {
        QosItem item = new QosItem(20);
        item.params.put("error_code", errorCode);
        item.params.put("error_msg", errorMessage);
        addEventItem(item);
    }

    private synchronized void addEventItem(QosItem qosItem) {
        // Runs under this manager's lock, so adding the item and the threshold check happen
        // together.
        if (!isEnabled()) {
            return;
        }
        eventRecorder.addEvent(qosItem);
        checkFlushThreshold();
    }
}
