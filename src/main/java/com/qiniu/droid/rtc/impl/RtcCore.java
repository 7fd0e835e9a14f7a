/*
 * Runs the WebRTC side of a session on its own HandlerThread: initialize posts the creation of the
 * peer connection factory, the PeerConnectionManager and the SignalingClient media engine, and
 * later offers, remote descriptions and teardown are posted to the same serial queue. createOffer
 * posts a CreateConnectionTask that creates or reuses a connection, adds the local stream when
 * publishing, creates an offer, rewrites its SDP, sets it locally and only then hands it to the
 * PeerCoreListener. handleRemoteSdp posts a SetRemoteSdpTask that sets the remote description and
 * then flushes the tag's pending candidates. Many public methods call mediaEngine or
 * connectionManager directly on the caller's thread, so they need initialize's task to have run.
 * The ICE server list and factory lock are static and shared by every instance.
 */
package com.qiniu.droid.rtc.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNRTCEnv;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.media.callback.PeerCoreCallback;
import com.qiniu.droid.rtc.renderer.video.VideoSinkHolder;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioTrack;

public class RtcCore {
    private static final String TAG = "RTCCore";
    /**
     * Field trial names are joined into a "Name/Value/" string by initCore.
     */
    private static final String VIDEO_FRAME_EMIT_TRIAL = "VideoFrameEmit";
    private static final String MAINTAIN_RESOLUTION_DEGRADATION_TRIAL = "WebRTC-Video-MaintainResolutionDegradation";

    public PeerConnectionFactory peerConnectionFactory = null;
    public PeerConnectionManager connectionManager;
    public SignalingClient mediaEngine;

    /**
     * Assigned on the handler thread in initialize and used when the renderer is attached in
     * startMediaEngine.
     */
    public EglBase.Context eglContext = null;
    public VideoSinkHolder renderer = null;
    public Context context = null;
    public PeerCoreListener eventCallback = null;
    public PeerConnectionFactory.Options factoryOptions = null;
    public QNRTCSetting setting = null;
    public PeerCoreCallback mediaEngineHelper;


    /**
     * Static, and each constructor replaces it with a new empty list, so the most recently built
     * instance decides which list addIceServer fills.
     */
    public static LinkedList<PeerConnection.IceServer> iceServers;
    /**
     * Static, so factory creation in initCore and teardown in release never overlap across any
     * instances.
     */
    public static Object factoryLock = new Object();
    /**
     * All posted work runs one task at a time on this handler's thread, in posting order.
     */
    public Handler handler;
    public boolean initialized = false;

    public RtcCore(Context context, QNRTCSetting setting, VideoSinkHolder renderer, PeerCoreListener callback, PeerCoreCallback mediaCallback) {
        this.context = context;
        this.renderer = renderer;
        this.eventCallback = callback;
        this.mediaEngineHelper = mediaCallback;
        this.setting = setting;

        // Replaces the shared list for every instance, dropping servers added before this
        // constructor ran.
        iceServers = new LinkedList<PeerConnection.IceServer>();

        HandlerThread thread = new HandlerThread("RTCCore");
        thread.start();
        // The thread keeps running until release quits its looper.
        handler = new Handler(thread.getLooper());
    }

    /**
     * 启动媒体引擎
     */
    private boolean startMediaEngine() {
        // Returns false when the engine has not been built yet; otherwise the renderer is attached
        // with the EGL context before capture starts.
        if (mediaEngine != null) {
            mediaEngine.attachRenderer(eglContext, renderer);
            mediaEngine.startCapture();
            return true;
        }
        return false;
    }

    /**
     * 停止媒体引擎
     */
    private boolean stopMediaEngine() {
        // Capture is only stopped while no local stream exists; once createLocalStream has made
        // one, this returns false and capture continues.
        if (mediaEngine != null && mediaEngine.getLocalStream() == null) {
            mediaEngine.stopCapture();
            return true;
        }
        return false;
    }

    /**
     * 拿到连接
     */
    public ConnectionTag getConnection(String id) {
        // Scans by each tag's getUserId rather than by the map key; CreateConnectionTask
        // overwrites the tag's user id, so this can find a different tag than
        // connectionManager.getConnection(id).
        if (connectionManager == null) return null;
        Collection<ConnectionTag> collection = connectionManager.getConnections();
        ConnectionTag tag = null;
        if (collection != null) {
            for (final ConnectionTag peer : collection) {
                if (peer != null && peer.getUserId() != null && peer.getUserId().equals(id)) {
                    tag = peer;
                    break;
                }
            }

        }
        return tag;
    }

    /**
     * 是不是有这个连接
     */
    public boolean hasConnection(String id) {
        return (getConnection(id) != null);
    }

    /**
     * mediaEngine是不是已经开始
     */
    public boolean isEngineRunning() {
        // This and the following getters dereference mediaEngine directly, so calling them before
        // initialize's task or after release's task throws.
        return mediaEngine.isRunning();
    }

    /**
     * 得到视频帧率
     */
    public int getFrameRate() {
        return mediaEngine.getFrameRate();
    }

    /**
     * 得到最小曝光补偿值
     */
    public int getMinExposure() {
        return mediaEngine.getMinExposure();
    }

    /**
     * 得到最大的码率
     */
    public int getMaxBitrate() {
        return mediaEngine.getMaxBitrate();
    }

    /**
     * 得到最大缩放级别
     */
    public int getMaxZoom() {
        return mediaEngine.getMaxZoom();
    }

    /**
     * 获取视频格式
     */
    public List<Float> getSupportedFormats() {
        return mediaEngine.getSupportedFormats();
    }

    /**
     * 关闭连接
     */
    public synchronized void stopAsync() {
        // Does nothing before initialization; otherwise closes every connection on the handler
        // thread, empties the shared ICE list, and then reports onNetworkRestored.
        if (connectionManager == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectionManager.closeAll();
                iceServers.clear();
                eventCallback.onNetworkRestored();
            }
        });
    }

    /**
     * 异步关闭Core
     */
    public synchronized void release() {
        // Tasks queued before this one still run; quitting the looper lets the current task finish
        // but drops anything posted afterwards.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (factoryLock) {
                    Logging.i(TAG, "RTCCore closing...");
                    handler.getLooper().quit();
                    connectionManager.closeAll();

                    mediaEngine.release();
                    // The media engine is released before the factory it was built from is
                    // disposed.
                    peerConnectionFactory.dispose();

                    connectionManager = null;
                    mediaEngine = null;

                    peerConnectionFactory = null;
                    PeerConnectionFactory.stopInternalTracingCapture();
                    PeerConnectionFactory.shutdownInternalTracer();
                    Logging.i(TAG, "RTCCore closed");
                }
            }
        });
    }

    /**
     * 加载ICE的服务
     */
    public static void addIceServer(String url) {
        // Writes to the static list, which stays null until some RtcCore has been constructed.
        iceServers.add(new PeerConnection.IceServer(url));
    }

    /**
     * 是否启用媒体
     */
    public boolean isMediaEngineEnabled() {
        return mediaEngine.isEnabled();
    }

    public void setCameraEnabled(boolean enable) {
        mediaEngine.setCameraEnabled(enable);
    }

    public void setAudioEnabled(boolean enable) {
        mediaEngine.setAudioEnabled(enable);
    }

    /**
     * 关闭某个连接
     */
    public synchronized void closeConnection(final String connectionId) {
        // Runs on the caller's thread; the check matters because
        // PeerConnectionManager.closeConnection calls close on whatever remove returns, so an
        // unknown id would fail there.
        if (connectionManager.getConnection(connectionId) == null) {
            return;
        }
        connectionManager.closeConnection(connectionId);
    }

    /**
     * 初始化流程核心类
     */
    public synchronized void initialize(final EglBase.Context context) {
        // Everything that needs the factory is created inside this task, so work posted after
        // initialize sees a built manager and engine.
        handler.post(new Runnable() {
            @Override
            public void run() {
                eglContext = context;
                // The factory must exist before the manager and engine, since both constructors
                // receive it.
                initCore(RtcCore.this.context);
                connectionManager = new PeerConnectionManager(setting, peerConnectionFactory);
                mediaEngine = new SignalingClient(RtcCore.this.context, setting, peerConnectionFactory);
                mediaEngine.setCallback(mediaEngineHelper);
                initialized = true;
                // onCameraReady fires only after initialized is set.
                eventCallback.onCameraReady();
                Logging.i(TAG, "RTCCore initialized!");
            }
        });
    }

    /**
     * 添加新的connection
     */
    public ConnectionTag createConnection(String id, boolean play, boolean audio, boolean video) {
        // Called from CreateConnectionTask on the handler thread.
        if (id == null) {
            Logging.e(TAG, "error: connection id is null!");
            return null;
        }
        ConnectionTag connectionTag = null;

        // The local stream is created once, with the audio and video flags of the first caller;
        // later calls reuse it whatever flags they pass.
        if (mediaEngine.getLocalStream() == null) {
            mediaEngine.createLocalStream(audio, video);
        }
        if (play) {
            stopMediaEngine();
        }
        // An existing connection under this id is returned as it is, without setting the stats
        // listener or adding the stream again.
        connectionTag = connectionManager.getConnection(id);
        if (connectionTag == null) {
            connectionTag = connectionManager.createConnection(iceServers, mediaEngine.getPeerConnectionConstraints(), id);
            if (connectionTag != null) {
                connectionTag.setStatsListener(eventCallback);
                // The local stream is only attached when publishing and when it could be created.
                if (play && (mediaEngine.getLocalStream() != null)) {
                    connectionTag.addStream(mediaEngine.getLocalStream());
                }
            }
        }
        return connectionTag;
    }

    /**
     * 创建offer
     */
    public void createOffer(String userId, final String id, final boolean play, final boolean audio, final boolean video) {
        // id is the map key used to create or find the connection; userId is written into the tag
        // afterwards.
        handler.post(new CreateConnectionTask(userId, id, play, audio, video));
    }

    /**
     * 处理远程的answer
     */
    public void handleRemoteSdp(SessionDescription sdp, final String id) {
        handler.post(new SetRemoteSdpTask(sdp, id));
    }

    /**
     * Sets a remote description on the connection stored under peerId and reacts to the result as
     * its SdpObserver.
     */
    public class SetRemoteSdpTask implements Runnable, SdpObserver {
        public SessionDescription remoteDescription = null;
        public ConnectionTag connectionTag = null;
        public String peerId = null;

        public SetRemoteSdpTask(SessionDescription sdp, String id) {
            this.peerId = id;
            this.remoteDescription = sdp;
        }

        public void run() {
            // Looks up by map key, not by the tag's user id.
            connectionTag = connectionManager.getConnection(peerId);
            if (connectionTag != null) {
                connectionTag.setRemoteDescription(this, remoteDescription);
            } else {
                Logging.e(TAG, "ProcessAnswerTask(). "
                        + "Connection for id " + peerId + " cannot be found!");
            }
        }


        @Override
        public void onCreateSuccess(SessionDescription arg0) {
        }

        @Override
        public void onCreateFailure(String arg0) {
        }

        @Override
        public void onSetFailure(String s) {
            if (eventCallback != null) {
                eventCallback.onPeerConnectionError2(s, connectionTag);
            }
        }

        /**
         * The follow-up work is posted back to the handler thread, so it runs in order with the
         * other connection tasks.
         */
        @Override
        public void onSetSuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectionTag == null) return;
                    Logging.i(TAG, "Remote SDP set successfully");
                    // Runs only after the remote description is set, when the tag's held-back
                    // candidates can be applied.
                    connectionTag.flushPendingCandidates();
                }
            });

        }

    }

    /**
     * 给远方添加ICE
     */
    public void addIceCandidate(IceCandidate candidate, String id) {
        // Runs on the caller's thread, not the handler, and needs connectionManager to exist;
        // unknown ids are ignored.
        final ConnectionTag connectionTag = connectionManager.getConnection(id);
        if (connectionTag != null) {
            connectionTag.addIceCandidate2(candidate);
        }
    }

    /**
     * 开始
     */
    public boolean isStarted() {
        // Returns true as soon as the start is posted, before capture has actually begun, and
        // false only when the engine does not exist.
        if (mediaEngine != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startMediaEngine();
                }
            });

            return true;
        }
        return false;
    }


    /**
     * 切换摄像头
     */
    public void switchCamera(QNCameraSwitchResultCallback callback) {
        mediaEngine.switchCamera(callback);
    }

    /**
     * 设置焦点
     */
    public void setFocusArea(final float x, final float y, final int unitWidth, final int unitHeight) {
        mediaEngine.setFocusArea(x, y, unitWidth, unitHeight);
    }

    /**
     * 设置捕捉视频模式
     */
    public void setCaptureMode(final int mode) {
        mediaEngine.setCaptureMode(mode);
    }

    /**
     * 设置曝光补偿值
     */
    public void setExposureCompensation(int value) {
        mediaEngine.setExposureCompensation(value);
    }

    /**
     * 设置相机缩放比例
     */
    public void setZoomRatio(float ratio) {
        mediaEngine.setZoomRatio(ratio);
    }

    /**
     * 设置静音开关
     */
    public void setMute(boolean mute) {
        mediaEngine.setMute(mute);
    }

    /**
     * 设置闪光灯开关
     */
    public void setFlashEnabled(boolean enabled) {
        mediaEngine.setFlashEnabled(enabled);
    }

    /**
     * 设置推送的数据
     */
    public void pushFrame(byte[] frameBuffer, int width, int height, int rotation, long timestampNs) {
        mediaEngine.pushFrame(frameBuffer, width, height, rotation, timestampNs);
    }

    /**
     * 初始化RTCCore
     */
    private void initCore(Context context) {
        synchronized (factoryLock) {
            Logging.i(TAG, "Peer connection factory creating...");
            // With maintain-resolution on the string is
            // "VideoFrameEmit/Enabled/WebRTC-Video-MaintainResolutionDegradation/Enabled/";
            // otherwise only the first pair.
            String fieldTrials = "";
            fieldTrials += VIDEO_FRAME_EMIT_TRIAL + "/" + "Enabled" + "/";
            if (setting.isMaintainResolution()) {
                fieldTrials += MAINTAIN_RESOLUTION_DEGRADATION_TRIAL + "/Enabled/";
            }

            // Keeps WebRTC's audio off OpenSL ES and makes sure the speaker is not left muted.
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true);
            WebRtcAudioTrack.setSpeakerMute(false);

            PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions.builder(context)
                    .setEnableInternalTracer(false)
                    .setFieldTrials(fieldTrials)
                    .setEnableVideoHwAcceleration(setting.isHWCodecEnabled())
                    .createInitializationOptions();

            PeerConnectionFactory.initialize(initializationOptions);

            PeerConnectionFactory.Builder peerConnectionFactoryBuilder = PeerConnectionFactory.builder();
            // factoryOptions is passed as it stands; this class never assigns it.
            peerConnectionFactoryBuilder.setOptions(factoryOptions);

            peerConnectionFactory = peerConnectionFactoryBuilder.createPeerConnectionFactory();
            Logging.i(TAG, "Peer connection factory created.");

            // Maps the SDK log level to WebRTC's severity by ordinal, so both enums must list
            // their levels in the same order; an ordinal past Severity's length throws.
            Logging.enableLogToDebugOutput(Logging.Severity.values()[QNRTCEnv.getLogLevel().ordinal()]);
        }
    }

    /**
     * Creates or reuses the connection for peerId, creates an offer, rewrites its SDP, sets it
     * locally and only then reports it, acting as the SdpObserver for both the create and the set
     * steps.
     */
    public class CreateConnectionTask implements Runnable, SdpObserver {
        public String peerId = null;
        public SessionDescription localDescription = null;
        public ConnectionTag connectionTag = null;
        public boolean publish = false;
        public boolean offerAudio = false;
        public boolean offerVideo = false;
        public String userId =null;

        private CreateConnectionTask(String userId, String connectionId, boolean play, boolean audio, boolean video) {
            this.peerId = connectionId;
            this.userId = userId;
            this.publish = play;
            this.offerAudio = audio;
            this.offerVideo = video;

        }

        public void run() {
            // May return null when the id is null or the peer connection cannot be created; then
            // no offer is made and nothing is reported.
            connectionTag = createConnection(peerId, publish, offerAudio, offerVideo);
            if (connectionTag != null) {
                // The tag's user id comes from the caller and can differ from the map key peerId.
                connectionTag.setUserId(userId);
                connectionTag.createOffer(this, mediaEngine.getOfferConstraints(offerAudio, offerVideo));
            }
        }

        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            assert (localDescription != null);
            String sdpDescription = sdp.description;
            // The SDP text is rewritten before it is set: H264 is preferred when video is enabled,
            // and a positive maximum bitrate, for example 1000, is written as a bandwidth limit.
            if(setting.isVideoEnabled()) {
                sdpDescription = ConnectionTag.preferCodec(sdpDescription, "H264", false);
            }
            if(setting.getMaxBitrate() > 0) {
                sdpDescription = ConnectionTag.setBandwidthLimit(sdpDescription, setting.getMaxBitrate());
            }
            // The rewritten description is kept on the task, so the description set locally is the
            // same one later reported in onSetSuccess.
            localDescription = new SessionDescription(sdp.type, sdpDescription);
            // Setting the local description is moved onto the handler thread and skipped if the
            // connection has gone.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectionTag == null) return;
                    if (connectionTag.getPeerConnection() != null) {
                        Logging.i(TAG, "Set local SDP from "
                                + localDescription.type);
                        connectionTag.getPeerConnection().setLocalDescription(
                                CreateConnectionTask.this, localDescription);
                    }
                }
            });

        }

        @Override
        public void onCreateFailure(String arg0) {
            if (eventCallback != null) {
                eventCallback.onPeerConnectionError2(arg0, connectionTag);
            }
        }

        /**
         * Only after the local description is accepted is it passed to onSessionDescription, on
         * the handler thread.
         */
        @Override
        public void onSetSuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectionTag == null) return;
                    if (connectionTag.getPeerConnection() != null) {
                        Logging.i(TAG, "Local SDP set succesfully");
                        if (eventCallback != null) {
                            eventCallback.onSessionDescription(localDescription, connectionTag);
                        }
                    }
                }
            });


        }

        @Override
        public void onSetFailure(String arg0) {

            if (eventCallback != null) {
                eventCallback.onPeerConnectionError2(arg0, connectionTag);
            }
        }
    }
}
