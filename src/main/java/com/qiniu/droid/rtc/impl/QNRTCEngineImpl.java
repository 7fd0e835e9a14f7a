/*
 * Implements the public RTC engine by wiring a signalling client, a room object that tracks local
 * and remote tracks, lazily created publish and subscribe transports, the camera and other media
 * sources, and an audio-route manager. App calls are checked against roomState, where only
 * CONNECTED or RECONNECTED count as connected. They are then resolved into track objects through
 * trackManager and handed to a transport, or sent as JSON signal messages. Callbacks from the
 * signal client, the room and the audio router update roomState and are reposted through
 * mainHandler, so the app's eventListener is reached from main-thread tasks. joinRoom must come
 * before publishing or subscribing, and destroy tears everything down, leaving the room first
 * unless the state is IDLE.
 */
package com.qiniu.droid.rtc.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.QNAudioSourceCallback;
import com.qiniu.droid.rtc.QNBeautySetting;
import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNCaptureVideoCallback;
import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNRTCEngineEventListener;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRTCUser;
import com.qiniu.droid.rtc.QNRemoteAudioCallback;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNTrackInfoBuilder;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.QNVideoFrame;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.qiniu.droid.rtc.model.QNMergeJob;
import com.qiniu.droid.rtc.model.QNMergeTrackOption;
import com.qiniu.droid.rtc.source.CameraSource;
import com.qiniu.droid.rtc.source.ExternalSource;
import com.qiniu.droid.rtc.source.MediaSource;
import com.qiniu.droid.rtc.connection.PubTransport;
import com.qiniu.droid.rtc.connection.SubTransport;
import com.qiniu.droid.rtc.qos.QosManager;
import com.qiniu.droid.rtc.renderer.audio.AudioRouteCallback;
import com.qiniu.droid.rtc.renderer.audio.AudioRouteManager;
import com.qiniu.droid.rtc.signal.EventCallback;
import com.qiniu.droid.rtc.signal.SignalClient;
import com.qiniu.droid.rtc.signal.SignalClientListener;
import com.qiniu.droid.rtc.signal.SignalMessage;
import com.qiniu.droid.rtc.room.AudioStats;
import com.qiniu.droid.rtc.room.Peer;
import com.qiniu.droid.rtc.room.StatsItem;
import com.qiniu.droid.rtc.room.RtcRoom;
import com.qiniu.droid.rtc.room.VideoStats;
import com.qiniu.droid.rtc.track.LocalTrackInfoBuilder;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.PeerConnectionFactoryUtils;
import com.qiniu.droid.rtc.util.RtcConfigHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.EglBaseHelper;
import org.webrtc.Logging;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

public class QNRTCEngineImpl extends QNRTCEngine {
    private Context appContext;
    private PeerConnectionFactory peerConnectionFactory;
    private final EglBase eglBase;
    /**
     * Guards eglBase.release() so that calling destroy() more than once releases the shared EGL
     * context only once.
     */
    private boolean eglReleased;
    private MediaSourceManager mediaSourceManager;
    private CameraSource cameraCapturer;
    /**
     * Frame processor attached to the camera source in the constructor; it carries the beauty
     * setting and the app's capture-video callback, and is released in destroy().
     */
    private final VideoProcessor captureManager;
    /**
     * Room object that answers track and user lookups, joins and leaves the room, creates both
     * transports and releases local tracks.
     */
    private RtcRoom trackManager;
    /**
     * Created on the first publish through getOrCreatePubPeerConnection and set back to null in
     * onStateEvent, so each room session builds its own.
     */
    private PubTransport pubPeerConnection;
    /**
     * Created on the first subscribe through getOrCreateSubPeerConnection and set back to null in
     * onStateEvent, like the publish transport.
     */
    private SubTransport subPeerConnection;
    /**
     * Holds every non-null window passed to setRenderWindow; a set, so a window given twice is
     * stored once, and all are released in destroy().
     */
    private Set<QNSurfaceView> renderWindows;
    /**
     * The single local preview surface; a replaced window is released before the new one is
     * initialised.
     */
    private QNSurfaceView capturePreviewWindow;
    private SignalClient signalClient;
    /**
     * Master tracks created by createLocalTrack, keyed by local id; an entry is released and
     * removed when the room reports the track removed or unsubscribed, and all entries are
     * released when the room closes.
     */
    private Map<String, AudioStats> localTrackMap;
    /**
     * Bound to the main looper, so every listener delivery posted through it runs on the Android
     * main thread.
     */
    private final Handler mainHandler;
    /**
     * When true, each remote publish notification also calls subscribeTracks on the announced
     * list; volatile because the setter and the reader may run on different threads.
     */
    private volatile boolean autoSubscribe; // 监听房间主动订阅
    private QNRTCEngineEventListener eventListener;
    private QNRTCSetting setting;
    /**
     * Starts IDLE and changes only through updateRoomState; joinRoom is accepted only while it is
     * IDLE.
     */
    private QNRoomState roomState;
    private String roomName;
    private String roomToken;
    private AudioRouteManager audioRouter;

    /**
     * The order of steps matters: the EGL context exists before the factory's hardware options and
     * the media source manager use it, the factory exists before the room and sources are built,
     * and the camera source is fetched only after its manager exists. A null setting falls back to
     * a default QNRTCSetting, and the listener is stored before any callback source is created.
     */
    public QNRTCEngineImpl(Context context, QNRTCSetting setting, QNRTCEngineEventListener engineEventListener) {
        roomState = QNRoomState.IDLE;
        eglBase = EglBaseHelper.create();
        renderWindows = new HashSet<>();
        localTrackMap = new HashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
        appContext = context.getApplicationContext();

        // 初始化视频采集管理器
        captureManager = new VideoProcessor(appContext);
        // Starts with no beauty setting; setBeauty replaces it later.
        captureManager.setBeautySetting((QNBeautySetting) null);

        this.setting = setting != null ? setting : new QNRTCSetting();
        this.setEventListener(engineEventListener);
        // Reads this.setting rather than the parameter, so the default setting applies when null
        // was passed; with external input enabled, pushAudioBuffer is the path that feeds
        // WebRtcAudioRecord.
        WebRtcAudioRecord.setExternalAudioInputEnabled(this.setting.isExternalAudioInputEnabled());

        // Auto-subscribe defaults to on until setAutoSubscribe(false) is called.
        autoSubscribe = true;

        QosManager.getInstance().init(appContext);

        RtcConfigHelper.getInstance().init(appContext);
        RtcConfigHelper.getInstance().fetchIfStale();
        // Must follow the setting assignment above, because the route manager is created from
        // this.setting.
        initAudioRouter(context);
        var pcf = PeerConnectionFactoryUtils.createPeerConnectionFactory(context, this.setting);
        // Both EGL arguments are the engine's single shared context, the same one later used to
        // initialise preview and render windows.
        pcf.setVideoHwAccelerationOptions(getEglBaseContext(), getEglBaseContext());
        peerConnectionFactory = pcf;

        // The room receives this same signal client, and the engine's connection events arrive
        // through EngineStateListener.
        signalClient = new SignalClient(new EngineStateListener());
        var tm = new RtcRoom(context, new TrackEventListener(), pcf, signalClient);
        trackManager = tm;
        mediaSourceManager = new MediaSourceManager(context, getEglBaseContext(), pcf, this.setting, new ErrorCallback());
        // The cast expects the VIDEO_CAMERA source to be a CameraSource; every camera control
        // method below (zoom, focus, exposure, light, mirror, capture) delegates to this one
        // instance.
        cameraCapturer = (CameraSource) mediaSourceManager.getSource(QNSourceType.VIDEO_CAMERA);
        cameraCapturer.setCaptureProcessor(captureManager);
    }

    @Override
    public void createMergeJob(QNMergeJob mergeJob) {
        if (null == mergeJob) {
            Logging.w("QNRTCEngine", "skip createMergeJob, dummy parameters");
            return;
        }
        if (!this.isConnected()) {
            Logging.w("QNRTCEngine", "skip createMergeJob, connection hasn't established");
            return;
        }
        JSONObject jsonObject = mergeJob.toJsonObject();
        signalClient.sendMessage(SignalMessage.CREATE_MERGE_JOB, jsonObject, new CreateMergeJobCallback());
    }

    /**
     * Non-static inner class, so engine() can reach the outer engine from the static dispatch
     * helper.
     */
    class CreateMergeJobCallback implements EventCallback {
        QNRTCEngineImpl engine() {
            return QNRTCEngineImpl.this;
        }

        /**
         * Reads eventListener at delivery time, so a listener cleared by destroy() after the post
         * but before the run gets no callback.
         */
        static void dispatchMergeJobCreated(CreateMergeJobCallback owner, String mergeJobId) {
            if (owner.engine().eventListener != null) {
                owner.engine().eventListener.onCreateMergeJobSuccess(mergeJobId);
            }
        }

        @Override
        public void onResponse(@NonNull SignalMessage message, @NonNull
                RtcException exception, @NonNull JSONObject data) {
            // Code 0 marks success; optString gives the server's job id, or an empty string when
            // the reply has no id field.
            if (exception.getCode() == 0) {
                final String mergeJobId = data.optString("id");
                // The success notice is posted to the main handler instead of being delivered on
                // the signal client's calling thread.
                mainHandler.post(MessageTask.create(this, mergeJobId));
                return;
            }

            Logging.w("QNRTCEngine", "CreateMergeJob fail: " + exception.toString());
            // Failures go through notifyError, which logs them and posts them to the listener if
            // one is set.
            notifyError(exception);
        }
    }

    @Override
    public QNTrackInfoBuilder createTrackInfoBuilder() {
        // Each call returns a fresh builder bound to this engine, the setting, the media sources
        // and the room; createLocalTrack uses the same builder for master tracks.
        return new LocalTrackInfoBuilder(this, setting, mediaSourceManager, trackManager);
    }

    /**
     * RECONNECTING does not count, so publish, subscribe, kick-out and merge requests are refused
     * while the signal link recovers.
     */
    private boolean isConnected() {
        return roomState == QNRoomState.CONNECTED || roomState == QNRoomState.RECONNECTED;
    }

    @Override
    public void destroy() {
        Logging.i("QNRTCEngine", "destroy()");

        // leaveRoom runs only when a session is active or being set up, so destroying an engine
        // that never joined skips it.
        if (roomState != QNRoomState.IDLE) {
            leaveRoom();
        }

        if (trackManager != null) {
            trackManager.destroy();
        }

        releaseAudioRouter();

        if (mediaSourceManager != null) {
            mediaSourceManager.destroy();
        }

        if (signalClient != null) {
            signalClient.destroy();
        }

        if (capturePreviewWindow != null) {
            capturePreviewWindow.release();
            capturePreviewWindow = null;
        }

        for (QNSurfaceView window : renderWindows) {
            window.release();
        }
        renderWindows.clear();


        localTrackMap.clear();

        if (captureManager != null) {
            captureManager.release();
        }

        // A second destroy() finds eglReleased set and does not release the context again.
        if (!eglReleased) {
            eglReleased = true;
            eglBase.release();
        }

        eventListener = null;

        // WebRtcAudioRecord's callback is static state, so it is cleared here so that the app's
        // audio source callback does not stay attached after the engine is destroyed.
        WebRtcAudioRecord.setAudioSourceCallback(null);
        PeerConnectionFactoryUtils.stopInternalTracing();

        QosManager.getInstance().saveFeatures();
    }

    @Override
    public void destroyTrack(QNTrackInfo trackInfo) {
        if (trackInfo instanceof AudioStats) {
            trackManager.releaseTrack((AudioStats) trackInfo);
        } else {
            Logging.w("QNRTCEngine", "destroyTrack(), dummy param");
        }
    }

    @Override
    public void disableStatistics() {
        if (subPeerConnection != null) {
            subPeerConnection.disableStats();
        }
        if (pubPeerConnection != null) {
            pubPeerConnection.disableStats();
        }
    }

    @Override
    public void enableStatistics() {
        if (subPeerConnection != null) {
            subPeerConnection.enableStatsDefault();
        }
        if (pubPeerConnection != null) {
            pubPeerConnection.enableStatsDefault();
        }
    }

    @Override
    public void enableStatistics(int intervalMs) {
        if (subPeerConnection != null) {
            subPeerConnection.enableStats(intervalMs);
        }
        if (pubPeerConnection != null) {
            pubPeerConnection.enableStats(intervalMs);
        }
    }

    @Override
    public int getMaxExposureCompensation() {
        return cameraCapturer.getMaxExposureCompensation();
    }

    @Override
    public int getMinExposureCompensation() {
        return cameraCapturer.getMinExposureCompensation();
    }

    @Override
    public QNRoomState getRoomState() {
        return roomState;
    }

    @Override
    public List<QNRTCUser> getUserList() {
        return trackManager.getUsers();
    }

    @Override
    public List<Float> getZooms() {
        return cameraCapturer.getZooms();
    }

    @Override
    public boolean isFirstUser() {
        return trackManager.isRoomEmpty();
    }

    @Override
    public void joinRoom(String roomName, String roomToken) {
        Logging.d("QNRTCEngine", "joinRoom()");

        if (roomState != QNRoomState.IDLE) {
            Logging.e("QNRTCEngine", "join room when room state is " + roomState.name());
            return;
        }

        this.roomName = roomName;
        this.roomToken = roomToken;
        trackManager.joinRoom2(this.roomName, this.roomToken);
    }

    @Override
    public void kickOutUser(String userId) {
        if (isConnected()) {
            JSONObject args = new JSONObject();
            JsonUtils.put(args, "command", SignalMessage.CONTROL_KICK_OUT_USER.getValue());
            JsonUtils.put(args, "playerid", userId);
            signalClient.sendMessage(SignalMessage.CONTROL, args, new KickOutUserCallback());
            QosManager.getInstance().recordFeature("kickout_user");
        } else {
            Logging.w("QNRTCEngine", "skip kickOutUser, connection hasn't established");
        }
    }

    private class KickOutUserCallback implements EventCallback {
        /**
         * Set when the callback is built, just before the message is sent, and passed with the
         * player id to reportSignalTime once the reply confirms the kick-out.
         */
        public long createdAt = System.currentTimeMillis();

        @Override
        public void onResponse(@NonNull SignalMessage message, @NonNull
                RtcException exception, @NonNull JSONObject data) {
            if (exception.getCode() != 0) {
                Logging.w("QNRTCEngine", "KickOutUser fail: " + exception.toString());
                notifyError(exception);
                return;
            }

            // A reply without a command is logged as an error; a reply for a different command is
            // ignored without reporting timing.
            String command = data.optString("command");
            if (command.isEmpty()) {
                Logging.e("QNRTCEngine", "Error message: " + data);
                return;
            }

            if (!command.equals(SignalMessage.CONTROL_KICK_OUT_USER.getValue())) {
                return;
            }

            String playerId = data.optString("playerid");
            Logging.i("QNRTCEngine", "kick out user: " + playerId + ", done");
            QosManager.getInstance().reportSignalTime(playerId, createdAt);
        }
    }

    @Override
    public void leaveRoom() {
        trackManager.leaveRoom(Endpoint.LOCAL);
    }

    @Override
    public void manualFocus(float x, float y, int width, int height) {
        cameraCapturer.manualFocus(x, y, width, height);
    }

    @Override
    public void muteLocalAudio(boolean isMute) {
        Logging.d("QNRTCEngine", "muteLocalAudio() " + isMute);
        QNTrackInfo audioTrack = trackManager.getTrackByKind(QNTrackKind.AUDIO, true);
        if (null == audioTrack)
        {
            Logging.w("QNRTCEngine", "mute local audio error, can't find master audio track!!");
            return;
        }

        audioTrack.setMuted(isMute);
        muteTracks(Collections.singletonList((QNTrackInfo) audioTrack));
    }

    @Override
    public void muteLocalVideo(boolean isMute) {
        Logging.d("QNRTCEngine", "muteLocalVideo() " + isMute);
        QNTrackInfo videoTrack = trackManager.getTrackByKind(QNTrackKind.VIDEO, true);
        if (null == videoTrack)
        {
            Logging.w("QNRTCEngine", "mute local video error, can't find master video track!!");
            return;
        }

        videoTrack.setMuted(isMute);
        muteTracks(Collections.singletonList((QNTrackInfo) videoTrack));
    }

    @Override
    public void muteRemoteAudio(boolean isMuted) {
        WebRtcAudioTrack.setSpeakerMute(isMuted);
    }

    @Override
    public void muteTracks(List<QNTrackInfo> list){
        Logging.d("QNRTCEngine", "muteTracks()");
        if (null == list || list.isEmpty())
        {
            Logging.w("QNRTCEngine", "unPublishTracks, trackInfoList null or empty!");
            return;
        }

        List<AudioStats> trackList = new ArrayList<>();
        for (QNTrackInfo trackInfo : list) {
            AudioStats audioTrack = null;
            if (trackInfo instanceof AudioStats) {
                audioTrack = (AudioStats) trackInfo;
            } else {
                String trackId = trackInfo.getTrackId();
                audioTrack = trackManager.getTrackById(trackId);
            }

            if (audioTrack != null) {
                trackList.add(audioTrack);
            } else {
                Logging.w("QNRTCEngine", "muteTracks, can't find track, id : " + trackInfo.getTrackId());
            }
        }

        PubTransport conn = pubPeerConnection;
        if (conn == null) {
            Logging.e("QNRTCEngine", "muteTracks(), fail to get pub-pc!");
            return;
        }

        conn.muteProducers2(trackList);
    }

    @Override
    public void publish() {
        Logging.d("QNRTCEngine", "publish()");
        if (!isConnected()) {
            notifyError(new RtcException(20500, "Please invoke joinRoom() first ! Can't publish when roomState is not connected"));
            return;
        }

        List<QNTrackInfo> willPublishList = new ArrayList<>();

        if (trackManager.getTrackByKind(QNTrackKind.AUDIO, true) != null) {
            Logging.e("QNRTCEngine", "already publish master audio track");
        } else {
            // createLocalTrack also records the new track in localTrackMap, so a later removal
            // callback or room close can release it.
            QNTrackInfo audioTrack = createLocalTrack(QNSourceType.AUDIO);
            willPublishList.add(audioTrack);
        }

        if (trackManager.getTrackByKind(QNTrackKind.VIDEO, true) != null) {
            Logging.e("QNRTCEngine", "already publish master video track");
        } else {
            QNTrackInfo videoTrack = createLocalTrack(QNSourceType.VIDEO_CAMERA);
            willPublishList.add(videoTrack);
        }

        if (!willPublishList.isEmpty()) {
            publishTracks(willPublishList);
        }
    }

    @Override
    public void publishAudio() {
        Logging.d("QNRTCEngine", "publishAudio()");

        if (!isConnected()) {
            notifyError(new RtcException(20500, "Please invoke joinRoom() first ! Can't publish audio when roomState is not connected"));
            return;
        }

        if (trackManager.getTrackByKind(QNTrackKind.AUDIO, true) != null) {
            Logging.e("QNRTCEngine", "already publish master audio track");
            return;
        }

        QNTrackInfo audioTrack = createLocalTrack(QNSourceType.AUDIO);
        publishTracks(Collections.singletonList((QNTrackInfo) audioTrack));
    }

    @Override
    public void publishTracks(List<QNTrackInfo> trackInfoList) {
        Logging.d("QNRTCEngine", "publishTracks()");

        if (!isConnected()) {
            Logging.e("QNRTCEngine", "Please invoke joinRoom() first ! Can't publish tracks when roomState is not connected");
            return;
        }

        if (trackInfoList == null || trackInfoList.isEmpty()) {
            Logging.w("QNRTCEngine", "publishTracks(), trackInfoList null or empty!");
            return;
        }

        List<AudioStats> trackList = new ArrayList<>();
        for (QNTrackInfo item : trackInfoList) {
            if (item instanceof AudioStats) {
                trackList.add((AudioStats) item);
            }
        }

        PubTransport conn = getOrCreatePubPeerConnection();
        if (conn == null) {
            Logging.e("QNRTCEngine", "publishTracks(), fail to create pub-pc!");
            return;
        }

        conn.addProducers3(trackList);
    }

    @Override
    public void publishVideo() {
        Logging.d("QNRTCEngine", "publishVideo()");

        if (!isConnected()) {
            notifyError(new RtcException(20500, "Please invoke joinRoom() first ! Can't publish video when roomState is not connected"));
            return;
        }

        if (trackManager.getTrackByKind(QNTrackKind.VIDEO, true) != null) {
            Logging.e("QNRTCEngine", "already publish master video track");
            return;
        }

        QNTrackInfo videoTrack = createLocalTrack(QNSourceType.VIDEO_CAMERA);
        publishTracks(Collections.singletonList((QNTrackInfo) videoTrack));
    }

    @Override
    public void pushAudioBuffer(byte[] bytes) {
        WebRtcAudioRecord.inputAudioFrame(bytes);
    }

    @Override
    public void pushVideoBuffer(String trackId, QNVideoFrame videoFrame) {
        if (trackManager != null && videoFrame != null) {
            AudioStats item = trackManager.getTrackById(trackId);
            if (item == null) {
                return;
            }

            MediaSource src = item.getOwner();
            if (src instanceof ExternalSource) {
                ((ExternalSource) src).pushVideoFrame(videoFrame.buffer, videoFrame.width, videoFrame.height, videoFrame.rotation, videoFrame.timestampNs);
            }
        }
    }

    @Override
    public void removeMergeStreamLayouts(List<QNMergeTrackOption> options, String jobId) {
        if (null == options || options.isEmpty()) {
            Logging.w("QNRTCEngine", "skip removeMergeStreamLayouts, dummy parameters");
            return;
        }
        if (!this.isConnected()) {
            Logging.w("QNRTCEngine", "skip removeMergeStreamLayouts, connection hasn't established");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(jobId)) {
            JsonUtils.put(jsonObject,"id", jobId);
        }
        JSONArray jsonArray = new JSONArray();
        for (QNMergeTrackOption item : options) {
            jsonArray.put(item.toJsonObject());
        }
        JsonUtils.put(jsonObject,"remove", jsonArray);
        signalClient.sendMessage(SignalMessage.UPDATE_MERGE_TRACKS, jsonObject, new SetMergeStreamCallback());
    }

    /**
     * Shared by set and remove layout requests; a success is silent and only a non-zero code
     * reaches the listener.
     */
    private class SetMergeStreamCallback implements EventCallback {
        @Override
        public void onResponse(@NonNull SignalMessage message, @NonNull
                RtcException exception, @NonNull JSONObject data) {
            if (exception.getCode() != 0) {
                Logging.w("QNRTCEngine", "SetMergeStreamLayouts fail: " + exception.toString());
                notifyError(exception);
            }
        }
    }

    @Override
    public void setAudioSourceCallback(QNAudioSourceCallback audioCapturer) {
        WebRtcAudioRecord.setAudioSourceCallback(audioCapturer);
    }

    @Override
    public void setAutoSubscribe(boolean autoSubscribe) {
        this.autoSubscribe = autoSubscribe;
    }

    @Override
    public void setBeauty(QNBeautySetting beautySetting) {
        captureManager.setBeautySetting(beautySetting);
    }

    @Override
    public void setCapturePreviewWindow(QNSurfaceView localWindow) {
        if (localWindow == null) {
            Logging.w("QNRTCEngine", "skip setLocalWindow, dummy param");
            return;
        }

        if (localWindow == capturePreviewWindow) {
            Logging.w("QNRTCEngine", "skip setLocalWindow, duplicated");
            return;
        }

        if (capturePreviewWindow != null) {
            capturePreviewWindow.release();
        }
        capturePreviewWindow = localWindow;
        capturePreviewWindow.init(getEglBaseContext(), null);
        capturePreviewWindow.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        cameraCapturer.setPreviewWindow(capturePreviewWindow);

    }

    @Override
    public void setCaptureVideoCallBack(QNCaptureVideoCallback previewCallback) {
        captureManager.setCameraVideoCallback(previewCallback);
    }

    @Override
    public void setDefaultAudioRouteToSpeakerphone(boolean useSpeakerphone) {
        setting.setDefaultAudioRouteToSpeakerphone(useSpeakerphone);
        audioRouter.setDefaultAudioRouteToSpeakerphone(useSpeakerphone);
    }

    @Override
    public void setEventListener(QNRTCEngineEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setExposureCompensation(int value) {
        cameraCapturer.setExposureCompensation(value);
    }

    @Override
    public void setMergeStreamLayouts(List<QNMergeTrackOption> options, String jobId) {
        if (null == options || options.isEmpty()) {
            Logging.w("QNRTCEngine", "skip setMergeStreamLayouts, dummy parameters");
            return;
        }
        if (!this.isConnected()) {
            Logging.w("QNRTCEngine", "skip setMergeStreamLayouts, connection hasn't established");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(jobId)) {
            JsonUtils.put(jsonObject,"id", jobId);
        }
        JSONArray jsonArray = new JSONArray();
        for (QNMergeTrackOption item : options) {
            jsonArray.put(item.toJsonObject());
        }
        JsonUtils.put(jsonObject,"add", jsonArray);
        signalClient.sendMessage(SignalMessage.UPDATE_MERGE_TRACKS, jsonObject, new SetMergeStreamCallback());
    }

    @Override
    public void setMirror(boolean isMirror) {
        cameraCapturer.setMirror(isMirror);
    }

    @Override
    public void setPreviewEnabled(boolean enable) {
        cameraCapturer.setPreviewEnabled(enable);
    }

    @Override
    public void setPreviewMirror(boolean isMirror) {
        if (capturePreviewWindow != null) {
            capturePreviewWindow.setMirror(isMirror);
        }
    }

    @Override
    public void setRemoteAudioCallback(QNTrackInfo trackInfo, QNRemoteAudioCallback audioCallback) {
        if (trackInfo != null && !TextUtils.isEmpty(trackInfo.getTrackId()) && audioCallback != null) {
            VideoStats item = trackManager.getPlayerTrack(trackInfo.getTrackId());
            if (item != null && QNTrackKind.AUDIO.equals(item.getTrackKind())) {
                item.setAudioCallback(audioCallback);
            }
        }
    }

    @Override
    public void setRenderWindow(QNTrackInfo trackInfo, QNSurfaceView window) {
        Logging.d("QNRTCEngine", "setRenderWindow()");

        if (trackInfo == null) {
            Logging.w("QNRTCEngine", "skip setRenderWindow, dummy param");
            return;
        }

        if (!QNTrackKind.VIDEO.equals(trackInfo.getTrackKind())) {
            Logging.w("QNRTCEngine", "skip setRenderWindow for audio track");
            return;
        }

        if (trackInfo instanceof StatsItem) {
            if (window != null) {
                window.init(getEglBaseContext(), null);
                window.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                renderWindows.add(window);
            }

            StatsItem videoTrack = (StatsItem) trackInfo;
            videoTrack.setSurfaceView(window);
        } else {
            Logging.w("QNRTCEngine", "skip setRenderWindow, invalidate trackInfo, it seems impossible, just add log in case.");
        }
    }

    @Override
    public void setSpeakerphoneOn(boolean isOn) {
        audioRouter.setSpeakerphoneOn(isOn);
    }

    @Override
    public void setZoom(float zoom) {
        cameraCapturer.setZoom(zoom);
    }

    @Override
    public void startCapture() {
        cameraCapturer.startCapture(setting.getVideoPreviewFormat());
    }

    @Override
    public void stopCapture() {
        cameraCapturer.stopCapture();
    }

    @Override
    public void stopMergeStream(String jobId) {
        Logging.d("QNRTCEngine", "stopMergeStream");
        if (this.isConnected()) {
            JSONObject jsonObject =  new JSONObject();

            if (!TextUtils.isEmpty(jobId)) {
                JsonUtils.put(jsonObject,"id", jobId);
            }
            signalClient.sendNotify(SignalMessage.STOP_MERGE_STREAM, jsonObject);
        } else {
            Logging.w("QNRTCEngine", "skip stopMergeStream, connection hasn't established");
        }
    }

    @Override
    public void subscribeTracks(List<QNTrackInfo> trackInfoList) {
        Logging.d("QNRTCEngine", "subscribeTracks()");

        if (!isConnected()) {
            Logging.e("QNRTCEngine", "Please invoke joinRoom() first ! Can't subscribe when roomState is not connected");
            return;
        }

        if (trackInfoList == null || trackInfoList.isEmpty()) {
            Logging.w("QNRTCEngine", "subscribeTracks, trackInfoList null or empty!");
            return;
        }

        List<VideoStats> trackList = new ArrayList<>();
        for (QNTrackInfo trackInfo : trackInfoList) {
            VideoStats videoTrack = null;
            if (trackInfo instanceof VideoStats) {
                videoTrack = (VideoStats) trackInfo;
            } else {
                String userId = trackInfo.getUserId();
                String trackId = trackInfo.getTrackId();
                Peer remoteuser = trackManager.getPlayer(userId);
                if (remoteuser != null) {
                    videoTrack = remoteuser.findTrack(trackId);
                }
            }

            if (videoTrack != null) {
                trackList.add(videoTrack);
            } else {
                Logging.w("QNRTCEngine", "subscribeTracks, can't find track, id : " + trackInfo.getTrackId());
            }
        }

        SubTransport conn = getOrCreateSubPeerConnection();
        if (conn == null) {
            Logging.e("QNRTCEngine", "subscribeTracks(), fail to create sub-pc!");
            return;
        }

        conn.addConsumers2(trackList);
    }

    @Override
    public void switchCamera(QNCameraSwitchResultCallback callback) {
        cameraCapturer.switchCamera(callback);
    }

    @Override
    public boolean turnLightOff() {
        return cameraCapturer.turnLightOff();
    }

    @Override
    public boolean turnLightOn() {
        return cameraCapturer.turnLightOn();
    }

    @Override
    public void unPublish() {
        Logging.d("QNRTCEngine", "unPublish()");

        List<QNTrackInfo> trackInfoList = new ArrayList<>();
        QNTrackInfo audioTrack = trackManager.getTrackByKind(QNTrackKind.AUDIO, true);
        QNTrackInfo videoTrack = trackManager.getTrackByKind(QNTrackKind.VIDEO, true);
        trackInfoList.add(audioTrack);
        trackInfoList.add(videoTrack);

        unPublishTracks(trackInfoList);
    }

    @Override
    public void unPublishAudio() {
        Logging.d("QNRTCEngine", "unPublishAudio()");

        QNTrackInfo audioTrack = trackManager.getTrackByKind(QNTrackKind.AUDIO, true);
        unPublishTracks(Collections.singletonList((QNTrackInfo) audioTrack));
    }

    @Override
    public void unPublishTracks(List<QNTrackInfo> trackInfoList) {
        Logging.d("QNRTCEngine", "unPublishTracks()");

        if (trackInfoList == null || trackInfoList.isEmpty()) {
            Logging.w("QNRTCEngine", "unPublishTracks(), trackInfoList null or empty!");
            return;
        }

        List<AudioStats> trackList = new ArrayList<>();
        for (QNTrackInfo trackInfo : trackInfoList) {
            if (trackInfo == null) {
                continue;
            }
            if (TextUtils.isEmpty(trackInfo.getTrackId())) {
                Logging.w("QNRTCEngine", "unPublishTracks(), skip item, it's trackId null or empty!");
                continue;
            }
            AudioStats videoTrack = trackManager.getTrackById(trackInfo.getTrackId());
            if (videoTrack != null) {
                trackList.add(videoTrack);
            } else {
                Logging.w("QNRTCEngine", "unPublishTracks(), can't find related track, id : " + trackInfo.getTrackId());
            }
        }

        PubTransport conn = pubPeerConnection;
        if (conn == null) {
            Logging.e("QNRTCEngine", "unPublishTracks(), fail to get pub-pc!");
            return;
        }

        conn.removeProducers2(trackList);
    }

    @Override
    public void unPublishVideo() {
        Logging.d("QNRTCEngine", "unPublishVideo()");

        QNTrackInfo videoTrack = trackManager.getTrackByKind(QNTrackKind.VIDEO, true);
        unPublishTracks(Collections.singletonList((QNTrackInfo) videoTrack));
    }

    @Override
    public void unSubscribeTracks(List<QNTrackInfo> trackInfoList) {
        Logging.d("QNRTCEngine", "unSubscribeTracks()");

        if (!isConnected()) {
            Logging.e("QNRTCEngine", "Please invoke joinRoom() first ! Can't unSubscribe when roomState is not connected");
            return;
        }

        if (trackInfoList == null || trackInfoList.isEmpty()) {
            Logging.w("QNRTCEngine", "unSubscribeTracks, trackInfoList null or empty!");
            return;
        }

        List<VideoStats> trackList = new ArrayList<>();
        for (QNTrackInfo trackInfo : trackInfoList) {
            VideoStats videoTrack = null;
            if (trackInfo instanceof VideoStats) {
                videoTrack = (VideoStats) trackInfo;
            } else {
                String userId = trackInfo.getUserId();
                String trackId = trackInfo.getTrackId();
                Peer remoteuser = trackManager.getPlayer(userId);
                if (remoteuser != null) {
                    videoTrack = remoteuser.findTrack(trackId);
                }
            }

            if (videoTrack != null) {
                trackList.add(videoTrack);
            } else {
                Logging.w("QNRTCEngine", "unSubscribeTracks, can't find track, id : " + trackInfo.getTrackId());
            }
        }

        SubTransport conn = subPeerConnection;
        if (conn == null) {
            Logging.e("QNRTCEngine", "unSubscribeTracks(), fail to get sub-pc!");
            return;
        }

        conn.removeConsumers2(trackList);
    }

    /**
     * The listener is attached before start(), so any route callback from the started manager
     * already has a receiver.
     */
    private void initAudioRouter(Context context) {
        AudioRouteListener listener = new AudioRouteListener();
        audioRouter = AudioRouteManager.create(context.getApplicationContext(), setting);
        audioRouter.setAudioRouteListener(listener);
        audioRouter.start();
    }

    /**
     * Clears the field, so a second destroy() does not stop the manager again.
     */
    private void releaseAudioRouter() {
        if (audioRouter != null) {
            audioRouter.stop();
            audioRouter = null;
        }
    }

    /**
     * One transport per room session: onStateEvent clears the field, so the first publish after
     * rejoining creates a new one.
     */
    private PubTransport getOrCreatePubPeerConnection() {
        if (pubPeerConnection == null) {
            pubPeerConnection = trackManager.createPubTransport();
        }
        return pubPeerConnection;
    }

    private SubTransport getOrCreateSubPeerConnection() {
        if (subPeerConnection == null) {
            subPeerConnection = trackManager.createSubTransport();
        }
        return subPeerConnection;
    }

    /**
     * Builds a master track of the given source type; when the result is an AudioStats it is
     * recorded by local id so removal callbacks and room close can release it. Any other result is
     * returned as it is and later dropped by publishTracks.
     */
    private QNTrackInfo createLocalTrack(QNSourceType sourceType) {
        QNTrackInfoBuilder builder = createTrackInfoBuilder().setSourceType(sourceType).setMaster(true);
        QNTrackInfo track = builder.create();
        if (track instanceof AudioStats) {
            AudioStats localTrack = (AudioStats) track;
            localTrackMap.put(localTrack.getLocalId(), localTrack);
        }
        return track;
    }

    private EglBase.Context getEglBaseContext() {
        return eglBase.getEglBaseContext();
    }

    /**
     * Same-state updates are dropped, so neither the listener nor QoS sees repeats. The field is
     * set at once, so isConnected reflects it immediately, while the listener learns of it later
     * from a posted task. QoS receives the enum ordinal, so reordering QNRoomState constants
     * changes the reported numbers.
     */
    private void updateRoomState(final QNRoomState newState) {
        if (roomState == newState) {
            return;
        }

        Logging.d("QNRTCEngine", "updateRoomState() " + newState.name());
        roomState = newState;

        mainHandler.post(RoomStateTask.create(this, newState));
        QosManager.getInstance().reportRoomState(newState.ordinal());
    }

    /**
     * A null exception is ignored. Every other error is logged, but it is posted only when a
     * listener is set at this moment, and dispatchError checks the listener again when the task
     * runs.
     */
    private void notifyError(final RtcException exception) {
        if (exception == null) {
            return;
        }

        Logging.e("QNRTCEngine", "notifyError() " + exception.toString());

        if (null == eventListener) {
            return;
        }

        mainHandler.post(ErrorTask.create(this, exception));
    }

    /**
     * Static helper that reads eventListener when it runs, so a listener cleared in the meantime
     * gets no state callback.
     */
    static void dispatchRoomState(QNRTCEngineImpl engine, QNRoomState newState) {
        if (engine.eventListener != null) {
            engine.eventListener.onRoomStateChanged(newState);
        }
    }

    /**
     * Delivers only the code and message of the exception to the listener.
     */
    static void dispatchError(QNRTCEngineImpl engine, RtcException exception) {
        if (engine.eventListener != null) {
            engine.eventListener.onError(exception.getCode(), exception.getMessage());
        }
    }

    /**
     * Receives events from the signal client; once the signal link is up, authentication is handed
     * to the room.
     */
    private class EngineStateListener implements SignalClientListener {
        @Override
        public void onConnected() {
            trackManager.authenticate();
        }

        @Override
        public void onError(@NonNull final RtcException exception) {
            // Codes 20110 and 20100 both return the engine to IDLE and are reported as 20111 with
            // the original message; every other code is forwarded unchanged and leaves the state
            // alone.
            if (exception.getCode() == 20110) {
                updateRoomState(QNRoomState.IDLE);
                Logging.e("QNRTCEngine", "sdk inner error, " + exception.toString());
                notifyError(
                        new RtcException(20111, exception.getMessage()));
            } else if (exception.getCode() == 20100) {
                updateRoomState(QNRoomState.IDLE);
                Logging.e("QNRTCEngine", "sdk inner error, " + exception.toString());
                notifyError(
                        new RtcException(20111, exception.getMessage()));
            } else {
                notifyError(exception);
            }
        }

        @Override
        public void onReconnecting() {
            // Moves to RECONNECTING, which isConnected treats as not connected until the room
            // reports it is back.
            updateRoomState(QNRoomState.RECONNECTING);
        }

        @Override
        public void onDisconnected() {
            // A dropped signal link goes straight to IDLE, so joinRoom is accepted again.
            updateRoomState(QNRoomState.IDLE);
        }
    }

    /**
     * Forwards errors raised by the media sources to the same notifyError path as signalling
     * errors.
     */
    private class ErrorCallback implements RtcErrorListener {
        @Override
        public void onError(@NonNull final RtcException exception) {
            notifyError(exception);
        }
    }

    class AudioRouteListener implements AudioRouteCallback {
        QNRTCEngineImpl engine() {
            return QNRTCEngineImpl.this;
        }

        @Override
        public void onAudioRouteChanged(final QNAudioDevice audioDevice) {
            // Route changes are posted to the main thread before reaching the app listener.
            mainHandler.post(AudioDeviceTask.create(this, audioDevice));
        }

        static void dispatchAudioRoute(AudioRouteListener owner, QNAudioDevice audioDevice) {
            if (owner.engine().eventListener != null) {
                owner.engine().eventListener.onAudioRouteChanged(audioDevice);
            }
        }
    }

    /**
     * Receives room events. Most are reposted to the main thread through task objects, and the
     * static notify helpers read eventListener when they run; state changes are applied directly
     * on the calling thread through updateRoomState.
     */
    class TrackEventListener implements com.qiniu.droid.rtc.room.TrackEventListener {
        QNRTCEngineImpl engine() {
            return QNRTCEngineImpl.this;
        }

        /**
         * Only tracks this engine created, found in localTrackMap, are released, so tracks the app
         * built through createTrackInfoBuilder are left for destroyTrack.
         */
        private void removeUnpublishedTracks(@NonNull List<QNTrackInfo> trackInfoList) {
            for (QNTrackInfo item : trackInfoList) {
                if (item instanceof AudioStats) {
                    AudioStats itemTrack = (AudioStats) item;
                    String itemId = itemTrack.getLocalId();
                    if (localTrackMap.containsKey(itemId)) {
                        trackManager.releaseTrack(itemTrack);
                        localTrackMap.remove(itemId);
                    }
                }
            }
        }

        @Override
        public void onConnected() {
            // This callback moves the state to CONNECTING; CONNECTED or RECONNECTED is set later
            // in onDisconnected below.
            updateRoomState(QNRoomState.CONNECTING);
        }

        @Override
        public void onWarning(@NonNull final Peer user) {
            mainHandler.post(PeerStateTask.create(this, user));
        }

        static void notifyRemoteUserLeft(TrackEventListener owner, Peer user) {
            if (owner.engine().eventListener != null) {
                owner.engine().eventListener.onRemoteUserLeft(user.getPlayerId());
            }
        }

        @Override
        public void onError(@NonNull RtcException exception) {
            // Codes 20103 and 20111 reset the state to IDLE; every error, these included, is then
            // forwarded to the listener.
            if (exception.getCode() == 20103) {
                updateRoomState(QNRoomState.IDLE);
            } else if (exception.getCode() == 20111) {
                updateRoomState(QNRoomState.IDLE);
            }

            notifyError(exception);
        }

        @Override
        public void onDisconnected() {
            // Coming from RECONNECTING gives RECONNECTED and any other state gives CONNECTED, both
            // of which isConnected accepts. Existing transports are then told the signal link has
            // recovered.
            if (roomState == QNRoomState.RECONNECTING) {
                updateRoomState(QNRoomState.RECONNECTED);
            } else {
                updateRoomState(QNRoomState.CONNECTED);
            }

            if (pubPeerConnection != null) {
                pubPeerConnection.onSignalRecovered();
            }
            if (subPeerConnection != null) {
                subPeerConnection.onSignalRecovered();
            }
        }

        @Override
        public void onTracksPublished(@NonNull String userId,
                      @NonNull List<QNTrackInfo> trackInfoList) {
            mainHandler.post(TrackAddTask.create(this, userId, trackInfoList));
        }

        static void notifyRemotePublished(TrackEventListener owner, String userId, List<QNTrackInfo> trackInfoList) {
            if (owner.engine().eventListener != null) {
                owner.engine().eventListener.onRemotePublished(userId, trackInfoList);
            }
            // Auto-subscribe runs after the listener call and on the same list, so the app sees
            // the publish before any subscribe starts.
            if (owner.engine().autoSubscribe) {
                owner.engine().subscribeTracks(trackInfoList);
            }
        }

        @Override
        public void onTracksAdded(@NonNull List<QNTrackInfo> trackInfoList) {
            mainHandler.post(TrackListTask.create(this, trackInfoList));
        }

        static void notifyLocalPublished(TrackEventListener owner, List<QNTrackInfo> trackInfoList) {
            if (owner.engine().eventListener != null) {
                owner.engine().eventListener.onLocalPublished(trackInfoList);
            }
        }

        @Override
        public void onTrackAdded(String userId, MediaStreamTrack track) {
            // Remote media tracks are only logged here; the app learns about them through the
            // subscribe notifications.
            Logging.d("QNRTCEngine", "remote media track added " + track.id());
        }

        @Override
        public void onPeerLeft(String userId) {
            mainHandler.post(TrackIdTask.create(this, userId));
        }

        static void notifyKickedOut(TrackEventListener owner, String userId) {
            if (owner.engine().eventListener != null) {
                owner.engine().eventListener.onKickedOut(userId);
            }
        }

        @Override
        public void onStatisticsReport(QNStatisticsReport report) {
            mainHandler.post(StatisticsTask.create(this, report));
        }

        static void notifyStatisticsUpdated(TrackEventListener owner, QNStatisticsReport report) {
            if (owner.engine().eventListener != null) {
                owner.engine().eventListener.onStatisticsUpdated(report);
            }
        }

        @Override
        public void onTracksMuted(@NonNull String userId, @NonNull List<QNTrackInfo> trackInfoList) {
            mainHandler.post(TrackSyncTask.create(this, userId, trackInfoList));
        }

        static void notifySubscribed(TrackEventListener owner, String userId, List<QNTrackInfo> trackInfoList) {
            if (owner.engine().eventListener != null) {
                owner.engine().eventListener.onSubscribed(userId, trackInfoList);
            }
        }

        @Override
        public void onError(@NonNull final Peer user) {
            mainHandler.post(PeerConnectionTask.create(this, user));
        }

        static void notifyRemoteUserJoined(TrackEventListener owner, Peer user) {
            if (owner.engine().eventListener != null) {
                owner.engine().eventListener.onRemoteUserJoined(user.getPlayerId(), user.getPlayerData());
            }
        }

        @Override
        public void onTracksSubscribed(@NonNull String userId, @NonNull List<QNTrackInfo> tracks) {
            mainHandler.post(TrackUpdateTask.create(this, userId, tracks));
        }

        static void notifyRemoteUserMuted(TrackEventListener owner, String userId, List<QNTrackInfo> tracks) {
            if (owner.engine().eventListener != null) {
                owner.engine().eventListener.onRemoteUserMuted(userId, tracks);
            }
        }

        @Override
        public void onTracksRemoved(@NonNull List<QNTrackInfo> trackInfoList) {
            // Tracks that failed or were removed are released only if this engine created them.
            Logging.d("QNRTCEngine", "onLocalPublishedFailed()");
            removeUnpublishedTracks(trackInfoList);
        }

        @Override
        public void onPeerJoined(String transportId) {
            Logging.d("QNRTCEngine", "transport ready, id " + transportId);
        }

        @Override
        public void onTracksUnpublished(@NonNull String userId, @NonNull List<QNTrackInfo> tracks) {
            mainHandler.post(TrackRemoveTask.create(this, userId, tracks));
        }

        static void notifyRemoteUnpublished(TrackEventListener owner, String userId, List<QNTrackInfo> tracks) {
            if (owner.engine().eventListener != null) {
                owner.engine().eventListener.onRemoteUnpublished(userId, tracks);
            }
        }


        @Override
        public void onTracksUnsubscribed(@NonNull List<QNTrackInfo> trackInfoList) {
            Logging.d("QNRTCEngine", "onLocalUnPublished()");
            // Unpublished local tracks go through the same release as removed ones.
            removeUnpublishedTracks(trackInfoList);
        }

        @Override
        public void onTracksUnmuted(@NonNull List<QNTrackInfo> trackInfoList) {
            // Only logged; no listener callback is made.
            Logging.d("QNRTCEngine", "onMuteLocalTracks()");
        }

        /**
         * The room has closed for the given reason: both transports are forgotten, every
         * engine-created local track is released, and the state returns to IDLE so joinRoom is
         * accepted again.
         */
        @Override
        public void onStateEvent(@NonNull Endpoint reason) {
            Logging.d("QNRTCEngine", "onRoomClosed : " + reason.name());

            // drop references to the peer connections
            pubPeerConnection = null;
            subPeerConnection = null;

            // destroy local tracks
            for (AudioStats item : localTrackMap.values()) {
                trackManager.releaseTrack(item);
            }
            localTrackMap.clear();

            updateRoomState(QNRoomState.IDLE);
        }
    }
}
