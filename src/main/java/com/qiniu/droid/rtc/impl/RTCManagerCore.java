/*
 * Runs one real-time audio and video room session on Android. It ties together a signaling room
 * manager (a RoomManager held as a RoomSession), a WebRTC peer core, the local and remote surface
 * views, and QoS reporting. Public calls such as joinRoom, publish and subscribe go to the room
 * manager, which calls back into this object's RoomListener methods. The peer core reports SDP,
 * ICE candidates and ICE state through the PeerCoreCallback methods, and these are forwarded to
 * signaling or turned into room listener events. init must run first, because most calls are gated
 * by isReady on initialized, streamManager and peerCore; destroy tears everything down and clears
 * that flag.
 */
package com.qiniu.droid.rtc.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.droid.rtc.QNAudioSourceCallback;
import com.qiniu.droid.rtc.QNBeautySetting;
import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNLocalSurfaceView;
import com.qiniu.droid.rtc.QNLocalVideoCallback;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRemoteAudioCallback;
import com.qiniu.droid.rtc.QNRemoteSurfaceView;
import com.qiniu.droid.rtc.QNRemoteVideoCallback;
import com.qiniu.droid.rtc.QNRoomEventListener;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.qiniu.droid.rtc.model.QNMergeJob;
import com.qiniu.droid.rtc.model.QNMergeOption;
import com.qiniu.droid.rtc.media.callback.PeerCoreCallback;
import com.qiniu.droid.rtc.qos.QosManager;
import com.qiniu.droid.rtc.renderer.audio.AudioCallbackHolder;
import com.qiniu.droid.rtc.renderer.core.RendererController;
import com.qiniu.droid.rtc.renderer.core.RendererListener;
import com.qiniu.droid.rtc.renderer.video.FirstFrameCallback;
import com.qiniu.droid.rtc.renderer.video.VideoSinkHolder;
import com.qiniu.droid.rtc.room.RoomListener;
import com.qiniu.droid.rtc.room.RoomManager;
import com.qiniu.droid.rtc.room.RoomSession;
import com.qiniu.droid.rtc.util.RTCUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.EglBase;
import org.webrtc.EglBaseHelper;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSink;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

public class RTCManagerCore implements PeerCoreCallback, PeerCoreListener, RoomListener, RendererListener {
    /**
     * Feeds local camera frames into whichever view currently shows the big window. The peer core
     * receives this holder in init, and switchWindow moves it between localView and a remote view.
     */
    public VideoSinkHolder localSink;
    /**
     * Views registered by addRemoteView. remoteSinks holds one holder per view at the same index,
     * and both switchWindow and onRemoteStreamAdded depend on the two lists staying index-aligned.
     */
    public List<QNRemoteSurfaceView> remoteViews;
    public List<VideoSinkHolder> remoteSinks;
    public QNLocalSurfaceView localView;
    public RoomSession streamManager;
    /**
     * Set at the very end of init and cleared as the first step of destroy, so isReady rejects
     * calls made before setup finishes or while teardown runs.
     */
    public volatile boolean initialized;
    public RendererController rendererController;
    public RtcCore peerCore;
    public QNRTCSetting rtcSetting;
    public QNRoomEventListener roomListener;
    public Map<String, QNRemoteAudioCallback> remoteAudioCallbacks;
    public Handler callbackHandler;

    public boolean videoMuted; //关闭视屏
    public boolean audioMuted; //关闭音频
    /**
     * Mirrors roomState == RECONNECTING and is updated only in setRoomState. While it is true,
     * onRemoteIceState ignores remote ICE reports.
     */
    public boolean reconnecting;
    public EglBase eglBase;
    /**
     * Guards streamManager wherever it may be read at the same time as destroy clears it:
     * isLocalStream, the subscribed-stream branch of onIceFailed, and the clearing in destroy
     * itself.
     */
    public Object lock = new Object();
    /**
     * Connection setup start times in milliseconds, keyed by stream id and recorded when an offer
     * is created. iceEndTimes holds the matching end times, set by onRemoteIceState or by the
     * first rendered frame. Both maps feed the QoS reports.
     */
    public Map<String, Long> iceStartTimes;
    public Map<String, Long> iceEndTimes;
    /**
     * Also makes onNetworkLost and onNetworkRestored track their flags, and stops onIceFailed from
     * closing connections while it is set.
     */
    public volatile boolean joining = false; //离开房间时置为true，加入成功后复位
    /**
     * Both network flags change only while joining is set. Once both are true, resetNetworkFlags
     * clears them and moves the room to IDLE.
     */
    public volatile boolean networkLost = false;
    public volatile boolean networkRestored = false;
    public volatile QNRoomState roomState;

    public RTCManagerCore() {
        this.localSink = new VideoSinkHolder();
        this.remoteViews = new ArrayList<>();
        this.remoteSinks = new ArrayList<>();
        this.remoteAudioCallbacks = new HashMap<>();

        this.iceStartTimes = new HashMap<>();
        this.iceEndTimes = new HashMap<>();

        // One EGL base is shared by the local view and every remote view through getEglContext. It
        // is released only in releaseRenderers, after all the views.
        this.eglBase = EglBaseHelper.create();
    }

    /**
     * 初始化
     *
     * @param context
     * @param rtcSetting
     * @param localView
     */
    public synchronized void init(Context context, QNRTCSetting rtcSetting, QNLocalSurfaceView localView) {
        // initialized is set last, so isReady keeps rejecting calls until the room manager, peer
        // core, local view, renderer and callback thread all exist.
        this.setRoomState(QNRoomState.IDLE);
        this.rtcSetting = rtcSetting;

        // The room manager and the peer core both receive this object as their listener. That is
        // how signaling events and peer connection events reach the overrides below.
        this.streamManager = new RoomManager(context, this);
        this.peerCore = new RtcCore(context, rtcSetting, this.localSink, this, this);
        this.peerCore.initialize(this.getEglContext());

        this.setLocalView(localView);

        WebRtcAudioRecord.setExternalAudioInputEnabled(rtcSetting.isExternalAudioInputEnabled());

        this.initRenderer(context);

        // Dedicated thread for listener work such as ICE state handling and onCameraReady. destroy
        // quits its looper, and tasks still queued after that do not run.
        HandlerThread thread = new HandlerThread("RTCManagerCore");
        thread.start();
        this.callbackHandler = new Handler(thread.getLooper());

        this.initialized = true;
    }

    public QNRoomState getRoomState() {
        return this.roomState;
    }

    /**
     * 设置房间监听
     *
     * @param listener
     */
    public void setRoomListener(QNRoomEventListener listener) {
        this.roomListener = listener;
    }

    /**
     * 设置View镜像
     *
     * @param mirror 是否使用镜像
     */
    public void setMirror(boolean mirror) {
        if (!isReady()) {
            return;
        }

        if (this.localView != null) {
            this.localView.setMirror(mirror);
        }
    }

    public void setBeautyEnabled(boolean enabled) {
        if (this.rendererController != null) {
            this.rendererController.setBeautyEnabled(enabled);
        }
    }

    /**
     * 加入房间
     *
     * @param token 房间凭证
     */
    public synchronized void joinRoom(String token) {
        if (!isReady()) {
            return;
        }

        // A repeat join is ignored only while CONNECTED. CONNECTING or RECONNECTING fall through
        // and start another join.
        if (this.getRoomState() == QNRoomState.CONNECTED) {
            Logging.i("RTCManagerCore", "Already in room!");
            return;
        }

        this.setRoomState(QNRoomState.CONNECTING);

        // 进房
        this.streamManager.joinRoom(token);
        // Audio callbacks registered before this call are dropped here. setRemoteAudioCallback
        // must therefore be called after joinRoom for the callback to be attached in
        // onRemoteStreamAdded.
        this.remoteAudioCallbacks.clear();
    }

    /**
     * 离开房间
     */
    public synchronized void leaveRoom() {
        if (!isReady()) {
            return;
        }

        // joining stays true until onJoinSuccess. roomState is assigned directly rather than
        // through setRoomState, so the listener gets no state callback and QoS gets no state
        // report for this change.
        this.joining = true;
        this.roomState = QNRoomState.IDLE;

        // 离开房间并关闭PeerConnection
        this.streamManager.leave();
        this.peerCore.stopAsync();
    }

    /**
     * 销毁，关闭所有流
     */
    public synchronized void destroy() {
        // Returns at once when not initialized, so a second destroy does nothing.
        if (!this.initialized) {
            return;
        }

        Logging.i("RTCManagerCore", "destroy +");
        this.initialized = false;

        synchronized (this.lock) {
            if (this.streamManager != null) {
                // The room manager is told to leave and is then nulled under lock, so
                // isLocalStream and onIceFailed see either the live object or null.
                this.streamManager.leaveRoom(true);
                this.streamManager = null;
            }
        }

        if (this.roomListener != null) {
            this.roomListener = null;
        }
        // Renderers and the peer core are released before QoS features are saved and before the
        // callback thread's looper quits.
        this.releaseRenderers();
        this.releaseLocalView();
        QosManager.getInstance().saveFeatures();

        this.callbackHandler.getLooper().quit();

        Logging.i("RTCManagerCore", "destroy -");
    }

    /**
     * 判断本地是否正在发送音频数据
     *
     * @return true：正在发送 false：未发送
     */
    public boolean hasLocalAudio() {
        if (!isReady()) {
            return false;
        }
        return this.peerCore.isMediaEngineEnabled();
    }

    /**
     * 判断本地是否正在发送视频数据
     *
     * @return true：正在发送 false：未发送
     */
    public boolean hasLocalVideo() {
        if (!isReady()) {
            return false;
        }

        return this.peerCore.isEngineRunning();
    }

    /**
     * 设置扬声器静音
     *
     * @param mute
     */
    public void setSpeakerMute(boolean mute) {
        // Static switch on the WebRTC audio track, so it works without init and does not go
        // through isReady.
        WebRtcAudioTrack.setSpeakerMute(mute);
    }

    /**
     * 复位网络状态标记，并置为空闲状态
     */
    private void resetNetworkFlags() {
        // Runs once both network loss and restore were seen while joining. Going through
        // setRoomState notifies the listener of IDLE.
        this.networkLost = false;
        this.networkRestored = false;
        this.setRoomState(QNRoomState.IDLE);
    }

    /**
     * 加入房间成功
     */
    private void onJoinSuccess() {
        setRoomState(QNRoomState.CONNECTED);
        this.joining = false;

        // onJoinedRoom fires only when no peer connection exists yet for the local user id.
        // Otherwise only the CONNECTED state change is reported.
        if (this.roomListener != null && !this.peerCore.hasConnection(this.streamManager.getUserId())) {
            this.roomListener.onJoinedRoom();
        }
    }

    /**
     * 关闭该用户的PeerConnection
     *
     * @param userId
     */
    private void closePeerConnection(String userId) {
        if (!isReady()) {
            return;
        }

        // Connections are looked up by user id but closed by the tag's peer id. If no connection
        // exists for the user, nothing happens.
        ConnectionTag tag = this.peerCore.getConnection(userId);
        if (tag != null) {
            Logging.d("RTCManagerCore", "close peerconnection: userid = " + userId);
            this.peerCore.closeConnection(tag.getPeerId());
        }
    }

    /**
     * 是否为本地发送的流
     *
     * @param tag
     *
     * @return
     */
    private boolean isLocalStream(ConnectionTag tag) {
        synchronized (this.lock) {
            // Compares user ids only, so any connection whose tag carries the local user id counts
            // as local. Returns false once destroy has cleared streamManager.
            return (this.streamManager != null && TextUtils.equals(tag.getUserId(), this.streamManager.getUserId()));
        }
    }

    /**
     * ICE连接断开或失败
     *
     * @param tag
     * @param failed 是否为连接失败
     */
    private void onIceFailed(final ConnectionTag tag, boolean failed) {
        if (!isReady()) {
            return;
        }

        String userId = tag.getUserId();
        // Only FAILED is reported to QoS as an error. DISCONNECTED runs the same recovery steps
        // without an error report.
        if (failed) {
            String message = "ICE connection failed, userid = " + userId;
            Logging.e("RTCManagerCore", message);
            QosManager.getInstance().reportError(20200, message);
        }

        // While joining is set, between leaveRoom and the next onJoinSuccess, the connection is
        // not closed here.
        if (!this.joining) {
            this.closePeerConnection(userId);
        }

        // leaveRoom sets the state to IDLE, so after it a failed local connection is not published
        // again; unpublish closes the local connection. With the room IDLE, the local stream also
        // falls through to the subscribed-stream branch.
        if (this.isLocalStream(tag) && this.roomState != QNRoomState.IDLE) {
            // 如果是本地流那么重新发送
            this.publish();
        } else {
            // 如果是订阅的流，那么只要关闭即可
            this.removeRemoteView(userId);
            // Marks the user as not subscribed in the room manager, under lock because destroy may
            // be clearing the field at the same time.
            synchronized (this.lock) {
                if (this.streamManager != null) {
                    this.streamManager.setSubscribedByUserId(userId, false);
                }
            }

            Logging.i("RTCManagerCore", "this is a subscribed stream, doesn't have to deal with it here.");
        }
    }

    /**
     * ICE连接
     *
     * @param tag
     */
    private void onIceConnected(ConnectionTag tag) {
        if (!isReady()) {
            return;
        }

        Logging.d("RTCManagerCore", "ICE connected, user = " + tag.getUserId());
    }

    /**
     * 是否初始化
     *
     * @return true：已初始化 false：未初始化
     */
    private boolean isReady() {
        // Logs an error on each failed check, so every gated call made before init or after
        // destroy leaves a log line.
        boolean isReady = this.initialized && this.streamManager != null && this.peerCore != null;
        if (!isReady) {
            Logging.e("RTCManagerCore", "Error: Something is null! please initialize first!");
        }

        return isReady;
    }

    public boolean isPublished() {
        // Not gated by isReady, so it does not log. It is true only when a connection keyed by the
        // local user id exists.
        return this.streamManager != null && this.peerCore != null && this.peerCore.hasConnection(this.streamManager.getUserId());
    }

    /**
     * 获取所有流的userid
     *
     * @return
     */
    public ArrayList<String> getStreamUserIds() {
        // Returns null rather than an empty list when not ready. Otherwise it adds one entry per
        // stream info, and duplicate user ids are not removed.
        if (!isReady()) {
            return null;
        }

        ArrayList<String> userIds = new ArrayList<>();
        for (RTCStreamInfo info : this.streamManager.getStreams()) {
            userIds.add(info.userId);
        }
        return userIds;
    }

    /**
     * 关闭远端流视屏
     *
     * @param userid 要关闭的远端流用户的userid
     */
    private void removeRemoteView(String userid) {
        // Finds the first view tagged with this user id. If that view currently holds the local
        // camera because it was switched to the big window, switchWindow swaps it back first, so
        // the local preview returns to localView before the tag is cleared.
        VideoSink target = this.localSink.getSink();

        for (QNRemoteSurfaceView view : this.remoteViews) {
            // onRemoteStreamAdded tags views with the user id string. Untagged views and views of
            // other users are skipped.
            if (view.getTag() == null || !view.getTag().toString().equals(userid)) {
                continue;
            }

            if (target == view) {
                switchWindow(view);
            }
            view.setTag(null);
            break;
        }
    }

    /**
     * 取消订阅
     *
     * @param userid
     */
    public void unsubscribe(String userid) {
        if (!isReady()) {
            return;
        }

        this.streamManager.unsubscribeByUserId(userid);
    }

    /**
     * 订阅远端流
     *
     * @param userid
     */
    public synchronized void subscribe(String userid) {
        if (!isReady()) {
            return;
        }

        // Allows only one connection per user id. A second subscribe while the first connection
        // exists is logged and ignored.
        if (this.peerCore.hasConnection(userid)) {
            Logging.e("RTCManagerCore", "subscribe twice to the same userId : " + userid + ", just ignore it!");

            return;
        }

        this.streamManager.subscribeByUserId(userid);
    }

    /**
     * 按userid取消订阅
     *
     * @param userid
     */
    public synchronized void removeStream(String userid) {
        if (!isReady()) {
            return;
        }

        this.streamManager.unsubscribeByUserId(userid);
    }

    /**
     * 设置静音
     *
     * @param mute 是否为静音
     */
    public void setAudioMuted(boolean mute) {
        if (!isReady()) {
            return;
        }

        // The flag is kept so onRemoteIceState can reapply it when the local connection connects.
        // muteStream always receives both current flags, because it takes audio and video
        // together.
        this.audioMuted = mute;
        this.peerCore.setAudioEnabled(!mute);
        this.streamManager.muteStream(this.streamManager.getUserId(), this.audioMuted, this.videoMuted);
        QosManager.getInstance().reportMuteAudio(mute);
    }

    /**
     * 设置关闭视频
     *
     * @param mute 是否关闭
     */
    public void setVideoMuted(boolean mute) {
        if (!isReady()) {
            return;
        }

        // Same pattern as setAudioMuted, applied to the camera. The stored flag is reapplied when
        // the local connection comes up.
        this.peerCore.setCameraEnabled(!mute);
        this.videoMuted = mute;
        this.streamManager.muteStream(this.streamManager.getUserId(), this.audioMuted, this.videoMuted);
        QosManager.getInstance().reportMuteVideo(mute);
    }


    /**
     * 设置远端视屏窗口
     *
     * @param view 窗口的view
     */
    public void addRemoteView(QNRemoteSurfaceView view) {
        // Each remote view is initialized on the shared EGL context with aspect-fill scaling. A
        // fresh holder is appended at the matching index. Views are never removed one by one;
        // releaseRenderers clears the whole list.
        view.init(this.getEglContext(), null);
        view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        this.remoteViews.add(view);

        VideoSinkHolder holder = new VideoSinkHolder();
        this.remoteSinks.add(holder);
    }

    /**
     * 音频数据回调
     *
     * @param userId
     * @param callback
     */
    public void setRemoteAudioCallback(String userId, QNRemoteAudioCallback callback) {
        // Null callbacks and empty user ids are rejected with a log. A second callback for the
        // same user replaces the first.
        if (callback == null) {
            Logging.w("RTCManagerCore", "Error: callback is null!");
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            Logging.e("RTCManagerCore", "Error: userId is null!");
            return;
        }

        this.remoteAudioCallbacks.put(userId, callback);
    }

    public void setBeautyVisible(boolean visible) {
        if (this.rendererController != null) {
            this.rendererController.setBeautyVisible(visible);
        }
    }

    /**
     * 获取当前OnlineUserIds
     *
     * @return
     */
    public ArrayList<String> getOnlineUserIds() {
        // Returns null after destroy, without the isReady log.
        return this.streamManager != null ? this.streamManager.getPlayers() : null;
    }

    /**
     * 切换窗口
     *
     * @param view
     */
    public void switchWindow(QNRemoteSurfaceView view) {
        if (!isReady()) {
            return;
        }

        // The view's position in remoteViews selects its holder in remoteSinks.
        int index = this.remoteViews.indexOf(view);
        if (index == -1) {
            Logging.w("RTCManagerCore", "cannot find this remote view: " + view + " in added remote window list.");
            return;
        }

        VideoSinkHolder sink1 = this.remoteSinks.get(index);
        if (sink1 == null) {
            Logging.e("RTCManagerCore", "cannot find corresponding renderer of this remote view: " + view);
            return;
        }

        // target is the view the local camera currently renders into, and it decides which branch
        // runs.
        VideoSink target = this.localSink.getSink();
        if (target == null) {
            Logging.w("RTCManagerCore", "skip switchWindow, because no preview window");
            return;
        }

        // Swaps the local preview into the remote view. Both holders are detached first, so
        // neither view gets frames while callbacks move. The local video callback and beauty move
        // to the remote view, and the remote video callback moves to localView. Example:
        // localSink→localView and sink1→viewA become localSink→viewA and sink1→localView.
        if (target == this.localView) {// 小窗切换为大窗
            this.localSink.setSink(null);
            sink1.setSink(null);

            QNLocalVideoCallback localVideoCallback = this.localView.getLocalVideoCallback();
            QNBeautySetting beautySetting = this.localView.getBeautySetting();
            QNRemoteVideoCallback remoteVideoCallback = view.getRemoteVideoCallback();

            //switch callback
            this.localView.setLocalVideoCallback(null, false);
            this.localView.setRemoteVideoCallback(remoteVideoCallback);
            this.localView.setBeautyEnabled(false);

            view.setLocalVideoCallback(localVideoCallback);
            view.setRemoteVideoCallback(null, false);
            view.setBeautyEnabled(true);
            view.setBeauty(beautySetting);

            this.localSink.setSink(view);
            sink1.setSink(this.localView);
        } else if (target == view) {// 大窗切换为小窗
            this.localSink.setSink(null);
            sink1.setSink(null);

            QNBeautySetting beautySetting = view.getBeautySetting();
            this.localView.setBeauty(beautySetting);
            this.localView.restore();
            view.restore();

            this.localSink.setSink(this.localView);
            sink1.setSink(view);
        } else {
            Logging.e("RTCManagerCore", "the remote view trying to restore is not the one switched before.");
        }
    }

    /**
     * 踢出用户
     *
     * @param userId
     */
    public void kickOut(String userId) {
        if (!isReady()) {
            return;
        }

        this.streamManager.kickByUserId(userId);
        QosManager.getInstance().recordFeature("kickout_user");
    }

    /**
     * 绑定远端流的渲染窗口
     *
     * @param remoteSink
     * @param remoteView 渲染的view
     * @param info
     */
    private void bindRemoteRenderer(VideoSinkHolder remoteSink, QNRemoteSurfaceView remoteView, RTCStreamInfo info) {
        if (!isReady()) {
            return;
        }

        Logging.i("RTCManagerCore", "setRenderTarget: streamid = " + info.streamId);
        // The holder now forwards the remote video track into remoteView, and the callback below
        // runs on its first frame.
        remoteSink.setSink(remoteView);

        remoteSink.setFirstFrameCallback(new FirstFrameCallback() {
            @Override
            public void onFirstFrame() {
                Logging.i("RTCManagerCore", "first frame rendering, remote userid = " + info.userId);

                // Reports only for streams whose start time was recorded when an offer was
                // created. An end time already stored by onRemoteIceState is kept. Example: offer
                // at 1000 ms, ICE report at 1800 ms and first frame at 2100 ms report 1000 and
                // 1800.
                if (iceStartTimes.containsKey(info.streamId)) {
                    if (!iceEndTimes.containsKey(info.streamId)) {
                        iceEndTimes.put(info.streamId, System.currentTimeMillis());
                    }

                    long startTime = 0;
                    long endTime = 0;

                    // Unboxing a missing map entry throws; it is caught here and leaves the times
                    // at 0.
                    try {
                        startTime = iceStartTimes.get(info.streamId);
                        endTime = iceEndTimes.get(info.streamId);
                    } catch (Exception e) {
                        Logging.e("RTCManagerCore", "Can't find iceStartMs or iceEndMs for streamId : " + info.streamId);
                    }

                    QosManager qosManager = QosManager.getInstance();
                    qosManager.reportFirstPlay(
                            info.userId,
                            info.streamId,
                            info.connId,
                            PeerConnection.IceConnectionState.CONNECTED.ordinal(),
                            startTime,
                            endTime);
                }
            }
        });

    }

    /**
     * 设置本地预览窗口
     *
     * @param view
     */
    public void setLocalView(QNLocalSurfaceView view) {
        // Null and same-view calls are ignored. A different view replaces the old one, which is
        // released first, and the camera holder is pointed at the new view with beauty reset to
        // null.
        if (view == null) {
            Logging.w("RTCManagerCore", "skip setLocalWindow, dummy param");
            return;
        }

        if (view == this.localView) {
            Logging.w("RTCManagerCore", "skip setLocalWindow, duplicated");
            return;
        }

        if (this.localView != null) {
            this.localView.release();
        }

        this.localView = view;
        this.localView.init(this.getEglContext(), null);
        this.localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        this.localView.setBeauty(null);

        // default
        this.localSink.setSink(this.localView);
    }

    /**
     * 设置是否启用本地预览
     *
     * @param enabled
     */
    public void setLocalPreviewEnabled(boolean enabled) {
        if (!isReady()) {
            return;
        }

        // Turns local frames on or off through the holder, without detaching the view from it.
        this.localSink.setEnabled(enabled);
    }

    /**
     * @return
     */
    private EglBase.Context getEglContext() {
        return this.eglBase.getEglBaseContext();
    }

    /**
     * 初始化渲染器
     *
     * @param context
     */
    private void initRenderer(Context context) {
        // The controller is built from the setting, registers this object as its listener, and is
        // started at once.
        this.rendererController = RendererController.create(context, this.rtcSetting);
        this.rendererController.setListener(this);
        this.rendererController.start();
    }

    @Override
    public void onCaptureStart() {
        notifyLocalPreviewReady(this.localView);
    }

    /**
     * 在主线程通知预览已就绪
     *
     * @param view
     */
    private void notifyLocalPreviewReady(QNLocalSurfaceView view) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                peerCore.isStarted();
            }
        });
    }

    @Override
    public void onCameraClosed() {

    }

    /**
     * 释放外层关联的所有渲染资源
     */
    private void releaseRenderers() {
        // Holders are detached first, so no more frames reach views that are about to be released.
        // The peer core is then released and nulled.
        this.localSink.setSink(null);
        for (VideoSinkHolder sink : this.remoteSinks) {
            sink.setSink(null);
        }
        this.remoteSinks.clear();

        if (this.peerCore != null) {
            Logging.i("RTCManagerCore", "stop RTCPeerCore +");
            this.peerCore.release();
            this.peerCore = null;
            Logging.i("RTCManagerCore", "stop RTCPeerCore -");

        }

        // View and EGL release run on a short-lived thread of their own. The EGL base goes after
        // every view that used it, and the thread quits its own looper as the last step.
        HandlerThread handlerThread = new HandlerThread("RTCManagerCore");
        handlerThread.start();
        final Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (localView != null) {
                    localView.release();
                }
                Logging.i("RTCManagerCore", "stop remote render +");
                for (QNRemoteSurfaceView remoteView : remoteViews) {
                    remoteView.release();
                }
                remoteViews.clear();
                Logging.i("RTCManagerCore", "stop remote render -");

                eglBase.release();

                handler.getLooper().quit();
            }
        });
    }

    /**
     * 释放渲染控制器
     */
    private void releaseLocalView() {
        // Release happens later on the main thread, and the field is nulled there. Until that post
        // runs, setBeautyEnabled and setBeautyVisible can still reach the controller.
        if (this.rendererController != null) {
            // 在主线程执行
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    rendererController.release();
                    rendererController = null;
                }
            });
        }
    }

    /**
     * 设置房间状态
     *
     * @param state 连接状态
     */
    private void setRoomState(QNRoomState state) {
        // Every state change updates reconnecting, notifies the listener if one is set, and
        // reports the state's ordinal to QoS.
        this.roomState = state;
        this.reconnecting = (state == QNRoomState.RECONNECTING);

        if (this.roomListener != null) {
            this.roomListener.onStateChanged(this.roomState);
        }
        QosManager.getInstance().reportRoomState(state.ordinal());
    }

    @Override
    public void onReconnecting() {
        this.setRoomState(QNRoomState.RECONNECTING);

        if (this.roomListener != null) {
            this.roomListener.onStateChanged(QNRoomState.RECONNECTING);
        }
    }

    @Override
    public void onMergeJobSuccess(final String mergeJobId) {
        if (this.roomListener != null) {
            this.roomListener.onCreateMergeJobSuccess(mergeJobId);
        }
    }

    @Override
    public void onJoined() {
        this.onJoinSuccess();
    }

    @Override
    public void onNetworkLost() {
        // Ignored unless joining. Example: during a join, a loss event sets networkLost; the later
        // restore sets networkRestored, sees both flags, and resets them to IDLE. The order of the
        // two events does not matter.
        if (this.joining) {
            this.networkLost = true;

            if (this.networkRestored) {
                this.resetNetworkFlags();
            }
        }
    }

    @Override
    public void onNetworkRestored() {
        if (this.joining) {
            this.networkRestored = true;

            if (this.networkLost) {
                this.resetNetworkFlags();
            }
        }
    }

    /**
     * onRemotePublished
     *
     * @param userId 用户userId
     * @param streamId
     * @param hasVideo
     * @param hasAudio
     */
    @Override
    public void onRemotePublished(String userId, String streamId, boolean hasVideo, boolean hasAudio) {
        // The stream id is not forwarded; the listener gets the user id and the track flags only.
        if (this.roomListener != null) {
            this.roomListener.onRemotePublished(userId, hasVideo, hasAudio);
        }
    }

    /**
     * onRemoteUnpublished
     *
     * @param userid 流的userid
     */
    @Override
    public void onRemoteUnpublished(String userid) {
        // The view is cleared before the connection closes, so a remote view swapped into the big
        // window returns it to the local preview first.
        this.removeRemoteView(userid);
        this.closePeerConnection(userid);

        if (this.roomListener != null) {
            this.roomListener.onRemoteUnpublished(userid);
        }
    }

    /**
     * @param userId 用户id
     */
    @Override
    public void onRemoteUserJoined(String userId) {
        if (this.roomListener != null) {
            this.roomListener.onRemoteUserJoined(userId);
        }
    }

    /**
     * @param userId 用户id
     */
    @Override
    public void onRemoteUserLeft(String userId) {
        // Same order as onRemoteUnpublished: release the view, close the connection, then notify.
        this.removeRemoteView(userId);
        this.closePeerConnection(userId);

        if (this.roomListener != null) {
            this.roomListener.onRemoteUserLeaved(userId);
        }
    }

    /**
     * onUserKickedOut
     *
     * @param reason
     */
    @Override
    public void onUserKickedOut(String reason) {
        if (this.roomListener != null) {
            this.roomListener.onUserKickedOut(reason);
        }
    }

    /**
     * onRemoteMute
     *
     * @param userId 用户id
     * @param audioMuted
     * @param videoMuted
     */
    @Override
    public void onRemoteMute(String userId, boolean audioMuted, boolean videoMuted) {
        if (this.roomListener != null) {
            this.roomListener.onRemoteMute(userId, audioMuted, videoMuted);
        }
    }

    @Override
    public void onError(int errorCode, String description) {
        if (this.roomListener != null) {
            this.roomListener.onError(errorCode, description);
        }
        // QoS gets the error even when no listener is set.
        QosManager.getInstance().reportError(errorCode, description);
    }

    @Override
    public void onAudioRouteChanged(QNAudioDevice device) {
        if (this.roomListener != null) {
            roomListener.onAudioRouteChanged(device);
        }
    }

    @Override
    public void onCameraReady() {
        // Delivered on the callback thread, not on the thread that reported the camera.
        this.callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (roomListener != null) {
                    roomListener.onCameraCaptureReady();
                }
            }
        });
    }

    /**
     * 需要转发给远端，发送sdp
     *
     * @param description
     * @param tag
     */
    @Override
    public void onSessionDescription(SessionDescription description, ConnectionTag tag) {
        if (!isReady()) {
            return;
        }

        // Local SDP goes to signaling, addressed by the tag's user id.
        this.streamManager.sendOffer(tag.getUserId(), description);
    }

    /**
     * 发送ICE candidate
     *
     * @param candidate
     * @param tag
     */
    @Override
    public void onIceCandidate(IceCandidate candidate, ConnectionTag tag) {
        if (!isReady()) {
            return;
        }

        this.streamManager.sendIceCandidate(tag.getUserId(), candidate);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates, ConnectionTag tag) {
    }

    /**
     * ICE连接状态变化
     *
     * @param state
     * @param tag
     */
    @Override
    public void onIceConnectionStateChanged(final PeerConnection.IceConnectionState state, final ConnectionTag tag) {
        if (!isReady()) {
            return;
        }

        // Handled on the callback thread. CONNECTED only logs, DISCONNECTED and FAILED run
        // recovery in onIceFailed, CLOSED reports a removed remote stream, and other states are
        // ignored.
        this.callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                Logging.d("RTCManagerCore", "IceConnectionState: " + state +
                        ", id = " + tag.getPeerId() + ", user = " + tag.getUserId());

                switch (state) {
                    case CONNECTED:
                        RTCManagerCore.this.onIceConnected(tag);
                        break;
                    case DISCONNECTED:
                        RTCManagerCore.this.onIceFailed(tag, false);
                        break;
                    case CLOSED:
                        RTCManagerCore.this.onRemoteStreamGone(tag);
                        break;
                    case FAILED:
                        RTCManagerCore.this.onIceFailed(tag, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 显示窗口
     *
     * @param stream
     * @param tag
     */
    @Override
    public void onRemoteStreamAdded(MediaStream stream, ConnectionTag tag) {
        Logging.i("RTCManagerCore", "onRemoteStreamAdded from RTCPeerConnection: " + tag.getPeerId());

        // Streams on the local user's own connection are not shown.
        if (!isReady() || this.isLocalStream(tag)) {
            return;
        }

        RTCStreamInfo target = null;
        // Uses the first stream info whose user id matches. If there is none, nothing is shown or
        // reported.
        for (RTCStreamInfo info : this.streamManager.getStreams()) {
            if (info.userId.equals(tag.getUserId())) {
                target = info;
                break;
            }
        }

        if (target == null) {
            Logging.d("RTCManagerCore", "no RTCStreamInfo !!!");
            return;
        }

        String userId = tag.getUserId();
        // For audio-only streams the listener is told, the view it returns is ignored, and no
        // audio callback is attached.
        if (stream.videoTracks.size() == 0) {
            Logging.d("RTCManagerCore", "no video track: user = " + userId);
            if (this.roomListener != null) {
                this.roomListener.onRemoteStreamAdded(tag.getUserId(), target.audioEnabled, target.videoEnabled, target.audioMuted, target.videoMuted);
            }

            return;
        }

        // 设置远端音频数据回调
        if (stream.audioTracks.size() > 0 && this.remoteAudioCallbacks.containsKey(userId)) {
            QNRemoteAudioCallback callback = this.remoteAudioCallbacks.get(userId);
            if (callback != null) {
                stream.audioTracks.get(0).addSink(new AudioCallbackHolder(userId, callback));
            }
        }

        if (this.roomListener != null) {
            QNRemoteSurfaceView remoteView = this.roomListener.onRemoteStreamAdded(tag.getUserId(), target.audioEnabled, target.videoEnabled, target.audioMuted, target.videoMuted);
            if (remoteView == null) {
                Logging.d("RTCManagerCore", "surface view is null !!!");
                return;
            }

            // The returned view must have been registered through addRemoteView, because its index
            // in remoteViews picks the holder. The view is then tagged with the user id so
            // removeRemoteView can find it.
            VideoSinkHolder remoteSink = this.remoteSinks.get(this.remoteViews.indexOf(remoteView));
            stream.videoTracks.get(0).addSink(remoteSink);
            this.bindRemoteRenderer(remoteSink, remoteView, target);
            remoteView.setTag(tag.getUserId());
        }
    }

    @Override
    public void onRemoteStreamRemoved(MediaStream stream, ConnectionTag tag) {
        Logging.i("RTCManagerCore", "onRemoteStreamRemoved from RTCPeerConnection: " + tag.getPeerId());
    }

    /**
     * onPeerConnectionError
     *
     * @param description
     * @param tag
     */
    @Override
    public void onPeerConnectionError2(final String description, final ConnectionTag tag) {
        String message = description;
        // The tag may be null; then only the description is logged and reported.
        if (tag != null) {
            message = message + ", userId = " + tag.getUserId() + ", id = " + tag.getPeerId();
        }
        Logging.e("RTCManagerCore", "onPeerConnectionError(). " + message);

        QosManager.getInstance().reportError(20300, message);
    }

    /**
     * 连接关闭
     *
     * @param tag 关闭连接的连接信息
     */
    private void onRemoteStreamGone(final ConnectionTag tag) {
        if (!isReady()) {
            return;
        }

        // A CLOSED state on the local connection produces no listener event.
        if (this.roomListener != null && !this.isLocalStream(tag)) {
            this.roomListener.onRemoteStreamRemoved(tag.getUserId());
        }
    }

    @Override
    public void onStatisticsReport(QNStatisticsReport report, ConnectionTag tag) {
        if (!isReady()) {
            return;
        }

        if (report != null) {
            // The listener gets reports only for connections whose stats were turned on through
            // setRemoteQuality. QoS gets every non-null report together with the local user id.
            if (this.roomListener != null && tag.getStatsEnabled()) {
                this.roomListener.onStatisticsUpdated(report);
            }

            QosManager.getInstance().reportStatistics(report, tag, this.streamManager.getUserId());
        }
    }

    @Override
    public void createLocalConnection(String streamId) {
        // Only one local connection is created. Its start time is keyed by stream id, and its
        // connection id has an empty second part.
        if (this.peerCore.hasConnection(this.streamManager.getUserId())) {
            Logging.i("RTCManagerCore", "stream has already existed.");
            return;
        }
        iceStartTimes.put(streamId, System.currentTimeMillis());
        this.peerCore.createOffer(this.streamManager.getUserId(), RTCUtils.buildConnectionId(streamId, ""), true,
                this.rtcSetting.isAudioEnabled(),
                this.rtcSetting.isVideoEnabled());
    }

    /**
     * 为订阅的远端流创建连接
     *
     * @param streamId
     * @param connId
     */
    @Override
    public void onSubscribeRequest(String streamId, String connId) {
        if (this.streamManager == null) {
            return;
        }

        // The stream info gives the remote user and which tracks to request. The offer is created
        // with the local flag false.
        RTCStreamInfo info = this.streamManager.findStream(streamId);
        String remoteUserId = info.userId;
        boolean hasAudio = info.audioEnabled;
        boolean hasVideo = info.videoEnabled;

        if (this.peerCore.hasConnection(remoteUserId)) {
            Logging.i("RTCManagerCore", "stream has already existed.");
            return;
        }

        iceStartTimes.put(streamId, System.currentTimeMillis());
        // This connection id combines the stream id with the signaling connection id.
        this.peerCore.createOffer(remoteUserId, RTCUtils.buildConnectionId(streamId, connId),
                false, hasAudio, hasVideo);
    }

    @Override
    public void onRemoteSessionDescription(String userId, String streamId, SessionDescription description) {
        // Routes the remote SDP to the peer core by a connection id built from the user and stream
        // ids.
        this.peerCore.handleRemoteSdp(description, RTCUtils.buildConnectionId(userId, streamId));
    }

    @Override
    public void onRemoteIceCandidate(String userId, String streamId, IceCandidate candidate) {
        // Checks only peerCore, not isReady, so candidates that arrive after destroy are logged
        // and dropped.
        if (this.peerCore == null) {
            Logging.e("RTCManagerCore", "Received ICE candidate for a non-initialized peer connection.");
            return;
        }

        this.peerCore.addIceCandidate(candidate, RTCUtils.buildConnectionId(userId, streamId));
    }

    @Override
    public void onRemoteIceState(String userId, String streamId, String connId, boolean connected) {
        Logging.i("RTCManagerCore", "remote ice state: " +
                "userId = " + userId + ", streamId = " + streamId + ", connId = " + connId + ", isConnected = " + connected);

        // While reconnecting, remote ICE reports are dropped entirely, including the end time.
        if (!isReady() || this.reconnecting) {
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            Logging.e("RTCManagerCore", "userId is null!");
            return;
        }

        if (TextUtils.isEmpty(streamId)) {
            Logging.e("RTCManagerCore", "streamId is null!");
            return;
        }

        boolean isLocalStream = userId.equals(this.streamManager.getUserId());

        // Each report overwrites the end time, so the latest report wins. The first-frame callback
        // does not replace it later.
        iceEndTimes.put(streamId, System.currentTimeMillis());

        long iceStartMs = 0;
        long iceEndMs = 0;
        try {
            iceStartMs = iceStartTimes.get(streamId);
            iceEndMs = iceEndTimes.get(streamId);
        } catch (Exception e) {
            Logging.e("RTCManagerCore", "Can't find iceStartMs for streamId : " + streamId);
        }
        if (connected) {
            // Mute choices made while the connection was being set up are applied now to the peer
            // core and the room manager, followed by a QoS setup report.
            if (isLocalStream) {
                this.peerCore.setAudioEnabled(!this.audioMuted);
                this.peerCore.setCameraEnabled(!this.videoMuted);
                this.streamManager.muteStream(userId, this.audioMuted, this.videoMuted);

                QosManager.getInstance().reportDeviceSetup(streamId,
                        PeerConnection.IceConnectionState.CONNECTED.ordinal(),
                        iceStartMs, iceEndTimes.get(streamId), this.rtcSetting);
            }

            if (this.roomListener != null) {
                if (isLocalStream) {
                    this.roomListener.onLocalPublished();
                } else {
                    this.roomListener.onSubscribed(userId);
                }
            }

        } else {
            // On a failed report, the connection is closed and retried: publish for the local
            // user, subscribe for a remote one. QoS gets the DISCONNECTED ordinal with the
            // recorded times.
            this.closePeerConnection(userId);
            int errorState = PeerConnection.IceConnectionState.DISCONNECTED.ordinal();
            if (isLocalStream) {
                this.publish();
                QosManager.getInstance().reportDeviceSetup(streamId, errorState, iceStartMs, iceEndMs, this.rtcSetting);
            } else {
                this.subscribe(userId);
                QosManager.getInstance().reportFirstPlay(userId, streamId, connId, errorState, iceStartMs, iceEndMs);
            }
        }
    }


    /**
     * 获取最小曝光值补偿值
     *
     * @return 一个曝光值
     */
    public int getMinExposure() {
        // Returns 0 when not ready, as getMaxZoom does. getZoomRatios returns null in that case.
        return !isReady() ? 0 : this.peerCore.getMinExposure();
    }

    public int getMaxZoom() {
        return !isReady() ? 0 : this.peerCore.getMaxZoom();
    }

    /**
     * 获取所有缩放级别
     *
     * @return 一个List对象
     */
    public List<Float> getZoomRatios() {
        return !isReady() ? null : this.peerCore.getSupportedFormats();
    }

    /**
     * 创建拼图任务
     *
     * @param job
     */
    public void startMerge(QNMergeJob job) {
        if (!this.isReady()) {
            return;
        }

        streamManager.createMergeJob(job);
    }

    /**
     * 更新拼图配置
     *
     * @param option
     */
    public void updateMergeOption(QNMergeOption option) {
        if (!this.isReady()) {
            return;
        }

        streamManager.setMergeOption(option);
    }

    /**
     * 更新拼图配置，宽或高不大于0时隐藏并静音
     */
    public void setMergeLayout(String trackId, int x, int y, int z, int width, int height) {
        if (!this.isReady()) {
            return;
        }

        // Example: width 0 and height 480 give hidden and muted true; width 320 and height 240
        // give both false.
        boolean hidden = !(width > 0 && height > 0);
        setMergeLayoutDetail(trackId, x, y, z, width, height, hidden, hidden);
    }

    /**
     * 更新拼图配置
     */
    public void setMergeLayoutDetail(String trackId, int x, int y, int z, int width, int height, boolean hidden, boolean muted) {
        if (!this.isReady()) {
            return;
        }

        QNMergeOption option = new QNMergeOption();
        // The track id is stored through setUserId, and each call sends a single option to the
        // room manager.
        option.setUserId(trackId);
        option.setX(x);
        option.setY(y);
        option.setZ(z);
        option.setWidth(width);
        option.setHeight(height);
        option.setHidden(hidden);
        option.setMuted(muted);
        streamManager.setMergeOption(option);
    }

    /**
     * 设置音频预处理回调
     *
     * @param callback
     */
    public void setAudioSourceCallback(QNAudioSourceCallback callback) {
        // Static recorder hook, so it works without init.
        WebRtcAudioRecord.setAudioSourceCallback(callback);
    }

    /**
     * 切换摄像头
     *
     * @param callback 切换回调
     */
    public void switchCamera(QNCameraSwitchResultCallback callback) {
        if (!isReady()) {
            return;
        }

        this.peerCore.switchCamera(callback);
    }

    /**
     * 设置开启闪光灯
     *
     * @param enabled 是否打开
     */
    public void setFlashEnabled(boolean enabled) {
        if (!isReady()) {
            return;
        }

        this.peerCore.setFlashEnabled(enabled);
    }

    /**
     * 推流
     */
    public synchronized void publish() {
        if (!isReady()) {
            return;
        }

        // The audio and video flags come from the setting, not from the current mute state.
        this.streamManager.publish(this.rtcSetting.isAudioEnabled(), this.rtcSetting.isVideoEnabled());
    }

    /**
     * 聚焦
     *
     * @param x
     * @param y
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     */
    public void manualFocus(float x, float y, int targetWidth, int targetHeight) {
        if (!isReady()) {
            return;
        }

        this.peerCore.setFocusArea(x, y, targetWidth, targetHeight);
        QosManager.getInstance().recordFeature("manual_focus");
    }

    /**
     * 取消推流
     */
    public synchronized void unpublish() {
        if (!isReady()) {
            return;
        }

        // The local connection is closed before the room manager is told to unpublish.
        this.closePeerConnection(this.streamManager.getUserId());
        this.streamManager.unpublish();
    }

    /**
     * 设置曝光值补偿值
     *
     * @param index 补偿值
     */
    public void setExposureCompensation(int index) {
        if (!isReady()) {
            return;
        }

        Logging.d("RTCManagerCore", "setExposureCompensation: " + index);
        this.peerCore.setExposureCompensation(index);
    }

    /**
     * 设置缩放级别
     *
     * @param ratio 缩放级别
     */
    public void setZoom(float ratio) {
        if (!isReady()) {
            return;
        }

        Logging.d("RTCManagerCore", "setZoom: " + ratio);
        this.peerCore.setZoomRatio(ratio);
    }

    /**
     * 设置Beauty
     *
     * @param beauty
     */
    public void setBeauty2(QNBeautySetting beauty) {
        if (!isReady()) {
            return;
        }

        // Applies to whichever view the camera holder feeds. After switchWindow that is a remote
        // view, hence the cast.
        VideoSink target = this.localSink.getSink();
        if (target == null) {
            Logging.w("RTCManagerCore", "skip setBeauty, because no preview window");
            return;
        }

        if (target == this.localView) {
            // 本地流
            this.localView.setBeauty(beauty);
        } else {
            // 远端流
            ((QNRemoteSurfaceView) target).setBeauty(beauty);
        }
    }

    /**
     * pushAudioData
     *
     * @param data
     * @param sampleRate
     * @param numberOfChannels
     * @param numberOfSamples
     * @param timestamp
     */
    public void pushAudioData(byte[] data, int sampleRate, int numberOfChannels, int numberOfSamples, long timestamp) {
        // No isReady guard. peerCore is nulled by releaseRenderers, so this must only be called
        // between init and destroy.
        this.peerCore.pushFrame(data, sampleRate, numberOfChannels, numberOfSamples, timestamp);
    }

    /**
     * pushExternalAudio
     *
     * @param data
     */
    public void pushExternalAudio(byte[] data) {
        // Goes straight to the static recorder. It is used when external audio input was enabled
        // in init.
        WebRtcAudioRecord.inputAudioFrame(data);
    }

    /**
     * 设置远端质量统计
     *
     * @param userId
     * @param isOn 统计开关
     * @param period 统计间隔
     */
    public void setRemoteQuality(String userId, boolean isOn, int period) {
        if (!isReady()) {
            return;
        }

        // Stats settings are per connection. Without a connection for the user, only the period is
        // reported to QoS.
        ConnectionTag tag = this.peerCore.getConnection(userId);
        if (tag != null) {
            tag.configureStats(isOn, period);
        }

        QosManager.getInstance().reportStatsPeriod(period);
    }
}
